/*
 * Pairs a set_id with a title through plain accessors. It is Serializable, so a Details holding a
 * group list of these can still be serialized whole.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

    private int set_id;
    private String title;

    public int getSet_id() {
        return set_id;
    }

    public void setSet_id(int set_id) {
        this.set_id = set_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
