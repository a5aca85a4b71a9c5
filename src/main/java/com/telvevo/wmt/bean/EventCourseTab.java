package com.telvevo.wmt.bean;

/**
 * EventBus event asking MainActivity to switch tab: pos 2 course selection, 3 free study, 4 me.
 */
public class EventCourseTab {

    private int pos;

    public EventCourseTab(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
