package com.telvevo.wmt.bean;

/**
 * One hot search tag: tagid is handed to SearchResultActivity, title is shown.
 */
public class SearchBean {

    /**
     * Passed on unchanged to SearchResultActivity to fetch that tag's results.
     */
    private int tagid;
    private String title;

    public int getTagid() {
        return tagid;
    }

    public String getTitle() {
        return title;
    }
}
