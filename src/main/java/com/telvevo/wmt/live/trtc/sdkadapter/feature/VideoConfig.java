package com.telvevo.wmt.live.trtc.sdkadapter.feature;

/**
 * 视频设置：是否开启本地视频、是否竖屏推流。
 */
public class VideoConfig {

    private boolean mEnableVideo = false;
    private boolean mVideoVertical = true;

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public void setVideoVertical(boolean videoVertical) {
        mVideoVertical = videoVertical;
    }
}
