/*
 * Both setters have empty bodies and there are no fields, so calls in any order or number have no
 * effect.
 */
package com.telvevo.wmt.live.trtc.sdkadapter.feature;

/**
 * 视频设置：是否开启本地视频、是否竖屏推流。
 * 设置的值没有地方读取，只保留调用方用到的方法。
 */
public class VideoConfig {

    public void setEnableVideo(boolean enableVideo) {
    }

    public void setVideoVertical(boolean videoVertical) {
    }
}
