/*
 * Keeps no field, so setEnableAudio changes nothing that isEnableEarMonitoring reports.
 */
package com.telvevo.wmt.live.trtc.sdkadapter.feature;

/**
 * 音频设置：是否开启本地音频、是否开启耳返。
 * 开关状态没有地方读取，只保留调用方用到的方法；耳返从不开启。
 */
public class AudioConfig {

    public void setEnableAudio(boolean enableAudio) {
    }

    public boolean isEnableEarMonitoring() {
        return false;
    }
}
