/*
 * Stand-in for the Polyv VOD SDK's PolyvMarqueeItem: the text and look of the marquee that
 * PolyvMarqueeView runs over the video (fluent setters).
 */
package com.easefun.polyvsdk.marquee;

public class PolyvMarqueeItem {
    /** 样式1：从右向左滚动 */
    int style = 1;
    int duration = 10000;
    String text = "";
    int size = 16;
    int color;
    int textAlpha = 100;
    int interval;
    int lifeTime;
    int tweenTime;
    boolean hasStroke;
    boolean blurStroke;
    int strokeWidth;
    int strokeColor;
    int strokeAlpha = 100;

    public PolyvMarqueeItem setStyle(int style) {
        this.style = style;
        return this;
    }

    /** 一次滚动的时长（毫秒） */
    public PolyvMarqueeItem setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PolyvMarqueeItem setText(String text) {
        this.text = text;
        return this;
    }

    /** 文字大小（sp） */
    public PolyvMarqueeItem setSize(int size) {
        this.size = size;
        return this;
    }

    public PolyvMarqueeItem setColor(int color) {
        this.color = color;
        return this;
    }

    /** 文字不透明度（0-100） */
    public PolyvMarqueeItem setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    /** 两次出现之间的间隔（毫秒） */
    public PolyvMarqueeItem setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** 闪现样式中每次显示的时长（毫秒） */
    public PolyvMarqueeItem setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
        return this;
    }

    /** 闪现样式中淡入淡出的时长（毫秒） */
    public PolyvMarqueeItem setTweenTime(int tweenTime) {
        this.tweenTime = tweenTime;
        return this;
    }

    public PolyvMarqueeItem setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
        return this;
    }

    public PolyvMarqueeItem setBlurStroke(boolean blurStroke) {
        this.blurStroke = blurStroke;
        return this;
    }

    public PolyvMarqueeItem setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolyvMarqueeItem setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /** 描边不透明度（0-100） */
    public PolyvMarqueeItem setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        return this;
    }
}
