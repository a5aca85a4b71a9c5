package com.telvevo.wmt.bean;

/**
 * EventBus event from the scrolling home, course selection and free study lists: show (true) or
 * hide (false) MainActivity's floating ad.
 */
public class EventFab {

    private boolean show;

    public EventFab(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
