/*
 * Pairs an integer label id with its title text, read and written through one getter and one
 * setter each.
 */
package com.telvevo.wmt.bean;

public class PLableBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLable_title() {
        return lable_title;
    }

    public void setLable_title(String lable_title) {
        this.lable_title = lable_title;
    }

    private String lable_title;
}
