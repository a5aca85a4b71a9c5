package com.telvevo.wmt.bean;

import java.io.Serializable;

/**
 * One class to choose from (Study/selection_class). The list goes to SelectTeacherActivity as a
 * Serializable extra; id is sent back as classid of Study/open_class.
 */
public class SelectTeacherInfoBean implements Serializable {

    /**
     * Sent back as classid of Study/open_class once the user picks this class.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
