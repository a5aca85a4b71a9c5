package com.telvevo.wmt.bean;

import java.util.List;

/**
 * One group of the filter popup (all_tags of Courseset/setLable): a group title and its tags.
 */
public class AllTagsBean {

    private String title;
    private List<PLableBean> p_lable;

    public String getTitle() {
        return title;
    }

    public List<PLableBean> getP_lable() {
        return p_lable;
    }
}
