/*
 * Splits home-page courses into two ArrayLists of HomeCourseInfo, recommend and norecommend. The
 * constructor sets both together, and each can later be replaced on its own through its setter.
 * Both lists are kept by reference.
 */
package com.telvevo.wmt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeListInfo implements Serializable {
    private ArrayList<HomeCourseInfo> norecommend;
    private ArrayList<HomeCourseInfo> recommend;

    public HomeListInfo(ArrayList<HomeCourseInfo> norecommend, ArrayList<HomeCourseInfo> recommend) {
        this.norecommend = norecommend;
        this.recommend = recommend;
    }

    public ArrayList<HomeCourseInfo> getNorecommend() {
        return norecommend;
    }

    public void setNorecommend(ArrayList<HomeCourseInfo> norecommend) {
        this.norecommend = norecommend;
    }

    public ArrayList<HomeCourseInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<HomeCourseInfo> recommend) {
        this.recommend = recommend;
    }

    /**
     * Relies on each list's toString. HomeCourseInfo does not override toString, so its elements
     * print in the default class-name-and-hash form, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "HomeListInfo{" +
                "norecommend=" + norecommend +
                ", recommend=" + recommend +
                '}';
    }
}
