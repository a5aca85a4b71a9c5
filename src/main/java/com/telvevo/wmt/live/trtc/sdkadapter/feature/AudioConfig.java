package com.telvevo.wmt.live.trtc.sdkadapter.feature;

/**
 * 音频设置：是否开启本地音频、是否开启耳返。
 */
public class AudioConfig {

    private boolean mEnableAudio = false;
    private boolean mEnableEarMonitoring = false;

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }
}
