/*
 * Holds one online session entry: its end date, start time, title, room and id strings, and two
 * integer codes. Its only constructor takes all nine values, so Java supplies no no-argument
 * constructor. Each field still has a setter that can change it later.
 */
package com.telvevo.wmt.bean;

public class OnLineDetialBean {
    /**
     * end : 2016-12-23
     * md : localhost:81/notice/show/id/70.html
     * online : 1
     * online_id : 547
     * online_psd :
     * roomid : 18731411
     * start : 19:00
     * title : 15301231幼儿科学与美术新发展趋势及前沿资源分享
     * type : 0
     */

    private String end;
    private String md;
    private int online;
    private String online_id;
    private String online_psd;
    /**
     * roomid and online_id are Strings even though the sample values are all digits, so leading
     * zeros or long ids are kept unchanged.
     */
    private String roomid;
    private String start;
    private String title;
    private int type;

    /**
     * Prints end and start first, then online and type, then the ids, md, roomid and title, which
     * is not the declaration order. String fields are quoted and int fields are not, and a null
     * string prints as null.
     */
    @Override
    public String toString() {
        return "OnLineDetialBean{" +
                "end='" + end + '\'' +
                ", start='" + start + '\'' +
                ", online=" + online +
                ", type=" + type +
                ", online_id='" + online_id + '\'' +
                ", online_psd='" + online_psd + '\'' +
                ", md='" + md + '\'' +
                ", roomid='" + roomid + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getOnline_id() {
        return online_id;
    }

    public void setOnline_id(String online_id) {
        this.online_id = online_id;
    }

    public String getOnline_psd() {
        return online_psd;
    }

    public void setOnline_psd(String online_psd) {
        this.online_psd = online_psd;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes the arguments in the order end, md, online, online_id, online_psd, roomid, start,
     * title, type. Five of them are adjacent Strings, so passing two of those in swapped order
     * still compiles.
     */
    public OnLineDetialBean(String end, String md, int online, String online_id, String online_psd, String roomid, String start, String title, int type) {
        this.end = end;
        this.md = md;
        this.online = online;
        this.online_id = online_id;
        this.online_psd = online_psd;
        this.roomid = roomid;
        this.start = start;
        this.title = title;
        this.type = type;
    }
}
