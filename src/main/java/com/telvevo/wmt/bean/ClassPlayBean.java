package com.telvevo.wmt.bean;

import java.util.ArrayList;

/**
 * A whole catalogue reply (new_getList, Order/detailStudy): the chapters in info. The reply's
 * total_number is read by the caller straight from the JSON.
 */
public class ClassPlayBean {

    private ArrayList<ClassInfo> info;

    public ArrayList<ClassInfo> getInfo() {
        return info;
    }
}
