package com.telvevo.wmt.bean;

/**
 * One message of user/myMsgList. id opens the detail page (user/msgdet); picture may be empty.
 */
public class Messageinfo {

    private int id;
    private String title;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    private String time;
    private String picture;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getPicture() {
        return picture;
    }
}
