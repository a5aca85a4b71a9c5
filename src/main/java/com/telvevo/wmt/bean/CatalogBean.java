/*
 * Holds one catalog entry that pairs a chapter id with a lesson's fields. The all-argument
 * constructor fills it in one step, and afterwards each field is read or replaced through a getter
 * and setter. No method checks or derives a value. Each setter stores its argument as given, so
 * nulls, negative numbers and repeated ids pass through unchanged. The document list is kept by
 * reference, so later changes the caller makes to that list show up through getDocument.
 */
package com.telvevo.wmt.bean;

import java.util.List;

public class CatalogBean {

    private int chapterid;

    /**
     * Assigns all ten fields, so no field is left at its default. There is no no-argument
     * constructor, so any code that creates an instance must supply all ten values in this exact
     * order.
     */
    public CatalogBean(int chapterid, List<String> document, int free, String groupTitle, int learn_num, int learn_status, int lesson_id, String media_id, String title, String video) {
        this.chapterid = chapterid;
        this.document = document;
        this.free = free;
        // Written without this. because the field GroupTitle differs in case from the parameter
        // groupTitle, so the bare name already refers to the field.
        GroupTitle = groupTitle;
        this.learn_num = learn_num;
        this.learn_status = learn_status;
        this.lesson_id = lesson_id;
        this.media_id = media_id;
        this.title = title;
        this.video = video;
    }

    private List<String> document;

    private int free;

    /**
     * Capitalised, unlike the other fields, and reached only through getGroupTitle and
     * setGroupTitle.
     */
    private String GroupTitle;
    private int learn_num;
    private int learn_status;
    private int lesson_id;
    private String media_id;
    private String title;
    private String video;

    public int getChapterid() {
        return chapterid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public List<String> getDocument() {
        return document;
    }

    public void setDocument(List<String> document) {
        this.document = document;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String GroupTitle) {
        this.GroupTitle = GroupTitle;
    }

    public int getLearn_num() {
        return learn_num;
    }

    public void setLearn_num(int learn_num) {
        this.learn_num = learn_num;
    }

    public int getLearn_status() {
        return learn_status;
    }

    public void setLearn_status(int learn_status) {
        this.learn_status = learn_status;
    }

    public int getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(int lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
