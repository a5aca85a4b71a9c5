/*
 * Holds three strings, a title, a picture and a URL, each with its own getter and setter. It
 * implements Serializable, so NewStudyInfoBean, which keeps one in zt_info, can be serialized
 * together with it.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;

public class ZtInfo implements Serializable {
    /**
     *  "zt_title":
     *  "zt_picture":
     *  "zt_url":
     */

    private String zt_title;
    private String zt_picture;
    private String zt_url;

    public String getZt_title() {
        return zt_title;
    }

    public void setZt_title(String zt_title) {
        this.zt_title = zt_title;
    }

    public String getZt_picture() {
        return zt_picture;
    }

    public void setZt_picture(String zt_picture) {
        this.zt_picture = zt_picture;
    }

    public String getZt_url() {
        return zt_url;
    }

    public void setZt_url(String zt_url) {
        this.zt_url = zt_url;
    }
}
