/*
 * Plain data holder for one downloadinfo row, with a field for each table column. PolyvDBservice
 * copies cursor values into it and reads its getters back out as SQL parameters. Fields start at
 * Java defaults, 0 or null, until a constructor or setter fills them. Nothing checks values or
 * keeps fields consistent with each other.
 */
package com.telvevo.wmt.polyvsdk;

public class PolyvDownloadInfo {
    /**
     * PolyvDBservice never reads or writes list_id, so it stays 0 on entries loaded from the
     * database.
     */
    private int list_id;                 //自增id
    private String uid;                  //唯一id
    private int cid;                    //课程id
    private String cname;                //课程名
    private String c_image_url;              //课程图片
    private String vid;                  //视频id
    private String vname;                //视频名
    /**
     * Held as a long, although the table declares the column as text.
     */
    private long filesize;               //文件大小
    /**
     * current and current_progress hold strings already formatted for display, unlike the numeric
     * filesize, percent and total.
     */
    private String current;              //文件大小 格式化
    private int video_state;             //下载状态
    private String current_progress;     //下载进度 格式化
    /**
     * Together with vid and bitrate, speed is one of the three keys PolyvDBservice uses to find a
     * row for progress updates, deletes and the isAdd check.
     */
    private String speed;                //网速
    private int bitrate;                //清晰度
    /**
     * percent and total are never set by a constructor; they come from setters, and PolyvDBservice
     * writes both through updatePercent.
     */
    private long percent;                //下载进度百分比
    private long total;                  //文件总大小
    private String end_time;                  //结束时间

    public PolyvDownloadInfo() {
    }

    @Override
    public String toString() {
        // bitrate is printed first and the rest follow in field order; null strings print as null
        // inside the quotes.
        return "PolyvDownloadInfo{" +
                "bitrate=" + bitrate +
                ", list_id=" + list_id +
                ", uid='" + uid + '\'' +
                ", cid=" + cid +
                ", cname='" + cname + '\'' +
                ", c_image_url='" + c_image_url + '\'' +
                ", vid='" + vid + '\'' +
                ", vname='" + vname + '\'' +
                ", filesize=" + filesize +
                ", current='" + current + '\'' +
                ", video_state=" + video_state +
                ", current_progress='" + current_progress + '\'' +
                ", speed='" + speed + '\'' +
                ", percent=" + percent +
                ", total=" + total +
                ", end_time='" + end_time + '\'' +
                '}';
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Course-level constructor. vid, vname, filesize and bitrate keep their defaults, so an entry
     * built this way carries no video keys.
     */
    public PolyvDownloadInfo(String uid, int cid,String cname,String c_image_url , String end_time) {
        this.uid = uid;
        this.cid = cid;
        this.cname = cname;
        this.c_image_url = c_image_url;
        this.end_time = end_time;
    }

    /**
     * Used by PolyvDBservice when loading rows. speed, current, percent and total are set
     * afterwards through setters, and video_state, current_progress and list_id stay at their
     * defaults.
     */
    public PolyvDownloadInfo(String uid, int cid,String cname,String c_image_url, String vid, String vname, long filesize, int bitrate, String end_time) {
        this.uid = uid;
        this.cid = cid;
        this.cname = cname;
        this.c_image_url = c_image_url;
        this.vid = vid;
        this.vname = vname;
        this.filesize = filesize;
        this.bitrate = bitrate;
        this.end_time = end_time;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getC_image_url() {
        return c_image_url;
    }

    public void setC_image_url(String c_image_url) {
        this.c_image_url = c_image_url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public int getVideo_state() {
        return video_state;
    }

    public void setVideo_state(int video_state) {
        this.video_state = video_state;
    }

    public String getCurrent_progress() {
        return current_progress;
    }

    public void setCurrent_progress(String current_progress) {
        this.current_progress = current_progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
