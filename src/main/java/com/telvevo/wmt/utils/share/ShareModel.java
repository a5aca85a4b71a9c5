/*
 * Holds the content of one share (title, text, image URL, link and an int share type) as plain
 * fields with getters and setters and no checks, so every string starts null until set.
 */
package com.telvevo.wmt.utils.share;

/**
 * 分享内容：标题、文字、图片、链接和分享类型。
 */
public class ShareModel {
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    /**
     * Stays 0 when setShareType is never called; the class gives the number no meaning of its own.
     */
    private int shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
