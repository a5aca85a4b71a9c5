package com.telvevo.wmt.bean;

/**
 * One ad or banner (ads/position, AdsList). A tap hands link_url, title, channel_sign, type,
 * setid and param to Utils.setIntent, which opens the target page or course.
 */
public class ViewPageInfo {

    /**
     * Display only; it is not passed to Utils.setIntent.
     */
    private String picture;
    /**
     * link_url, title, channel_sign, type, setid and param all go to Utils.setIntent on a tap.
     */
    private String link_url;
    private String title;
    private String channel_sign;
    private int type;
    private int setid;
    private int param;

    public String getPicture() {
        return picture;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel_sign() {
        return channel_sign;
    }

    public int getType() {
        return type;
    }

    public int getSetid() {
        return setid;
    }

    public int getParam() {
        return param;
    }
}
