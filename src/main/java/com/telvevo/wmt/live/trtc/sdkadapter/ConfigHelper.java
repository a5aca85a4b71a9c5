/*
 * Process-wide holder of one VideoConfig and one AudioConfig; every getInstance caller gets the
 * same objects, so a change made through one caller is seen by all of them.
 */
package com.telvevo.wmt.live.trtc.sdkadapter;

import com.telvevo.wmt.live.trtc.sdkadapter.feature.AudioConfig;
import com.telvevo.wmt.live.trtc.sdkadapter.feature.VideoConfig;

/**
 * 音视频设置的单例，界面改设置，TRTCCloudManager 按设置推流。
 */
public class ConfigHelper {

    private static ConfigHelper sInstance;

    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();

    /**
     * Synchronized, so two threads racing on first use still create only one instance.
     */
    public static synchronized ConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigHelper();
        }
        return sInstance;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }
}
