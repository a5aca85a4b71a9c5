package com.telvevo.wmt.bean;

import java.io.Serializable;

/**
 * One sub-course of a course (course_info of HomeCourseInfo and Details). id is the setid the
 * catalogue (courseset/new_getList) is loaded with.
 */
public class CourseInfoBean implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
