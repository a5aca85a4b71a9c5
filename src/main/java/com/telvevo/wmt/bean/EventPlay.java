package com.telvevo.wmt.bean;

/**
 * EventBus event from the catalogue: play this lesson in the detail screen's player. url is the
 * lesson's Polyv vid (media_id), title its title.
 */
public class EventPlay {

    private String url;
    private String title;

    public EventPlay(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
