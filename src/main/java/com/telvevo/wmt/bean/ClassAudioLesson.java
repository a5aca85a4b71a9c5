/*
 * Carries one lesson's data plus a childPosition value, exposing every field through getters and
 * setters that check nothing. Instances come from the implicit no-argument constructor, so ints
 * start at 0 and references at null until they are set.
 */
package com.telvevo.wmt.bean;

import java.util.List;

public class ClassAudioLesson {

    private List<String> document;

    private int learn_num;

    private String video;

    private int learn_status;

    private int free;

    private int childPosition;

    private int lesson_id;
    private String media_id;
    private String title;

    public List<String> getDocument() {
        return document;
    }

    public void setDocument(List<String> document) {
        this.document = document;
    }

    public int getLearn_num() {
        return learn_num;
    }

    public void setLearn_num(int learn_num) {
        this.learn_num = learn_num;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getLearn_status() {
        return learn_status;
    }

    public void setLearn_status(int learn_status) {
        this.learn_status = learn_status;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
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

    /**
     * Reports only childPosition, lesson_id, media_id and title. Two lessons that differ only in
     * document, video, learn_num, learn_status or free print the same. Strings sit inside single
     * quotes, so a null media id prints as media_id='null', e.g. ClassAudioLesson{childPosition=2,
     * lesson_id=7, media_id='null', title='Intro'}.
     */
    @Override
    public String toString() {
        return "ClassAudioLesson{" +
                "childPosition=" + childPosition +
                ", lesson_id=" + lesson_id +
                ", media_id='" + media_id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
