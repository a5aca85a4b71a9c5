package com.telvevo.wmt.bean;

import java.util.List;

/**
 * One chapter of a catalogue (new_getList, Order/detailStudy): its id, title and lessons.
 */
public class ClassInfo {

    private int chapterid;
    private String title;
    private List<ClassAudioLesson> lesson;

    public int getChapterid() {
        return chapterid;
    }

    public String getTitle() {
        return title;
    }

    public List<ClassAudioLesson> getLesson() {
        return lesson;
    }
}
