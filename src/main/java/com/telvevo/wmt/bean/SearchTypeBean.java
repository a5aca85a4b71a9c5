package com.telvevo.wmt.bean;

import java.util.ArrayList;

/**
 * Reply of index/hotTag: the hot search tags in info.
 */
public class SearchTypeBean {

    /**
     * Tag list only; the reply's other top-level fields are not mapped here.
     */
    private ArrayList<SearchBean> info;

    public ArrayList<SearchBean> getInfo() {
        return info;
    }
}
