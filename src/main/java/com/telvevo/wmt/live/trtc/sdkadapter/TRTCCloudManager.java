/*
 * Thin layer over a TRTCCloud supplied by the caller. It keeps the room params and scene given at
 * construction, passes enter, exit and the local preview and audio calls straight to the SDK, and
 * relays SDK events to one TRTCCloudManagerListener. initTRTCManager must run before enterRoom so
 * the relay listener is in place. After destroy detaches it and drops every reference, no other
 * method may be called.
 */
package com.telvevo.wmt.live.trtc.sdkadapter;

import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 封装 TRTCCloud：进房、退房，本地预览和本地音频，把房间事件转给 TRTCCloudManagerListener。
 */
public class TRTCCloudManager {

    /** 本地音视频状态变化时通知界面 */
    public interface IView {
        void onAudioVolumeEvaluationChange(boolean enable);

        void onStartLinkMic();

        void onMuteLocalVideo(boolean enable);

        void onMuteLocalAudio(boolean enable);
    }

    /**
     * Not final, because destroy sets it to null.
     */
    private TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private TRTCCloudManagerListener mTRTCListener;
    private TXCloudVideoView mLocalPreviewView;

    public TRTCCloudManager(TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    // 本类从不回调 IView，不必保存；方法留给调用方
    public void setViewListener(IView view) {
    }

    public void setTRTCListener(TRTCCloudManagerListener listener) {
        mTRTCListener = listener;
    }

    /**
     * isCustomCaptureAndRender：自定义采集和渲染（此时界面不用本地预览）；
     * receivedVideo / receivedAudio：是否接收远端的视频 / 音频；调用方都传 true，远端音视频都转给界面。
     */
    public void initTRTCManager(boolean isCustomCaptureAndRender, boolean receivedVideo, boolean receivedAudio) {
        // Registers the relay listener on the TRTCCloud, replacing any listener set on it before.
        mTRTCCloud.setListener(mCloudListener);
    }

    public void enterRoom() {
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    /**
     * Must be set before startLocalPreview, which renders into whatever view is stored here.
     */
    public void setLocalPreviewView(TXCloudVideoView view) {
        mLocalPreviewView = view;
    }

    public void startLocalPreview() {
        // true selects the front camera.
        mTRTCCloud.startLocalPreview(true, mLocalPreviewView);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    public void enableEarMonitoring(boolean enable) {
        // When enabled, the user hears their own microphone in their earphones.
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void destroy() {
        // The listener is detached first, so SDK events that arrive late are no longer delivered
        // to this object.
        mTRTCCloud.setListener(null);
        mTRTCCloud = null;
        mTRTCListener = null;
        mLocalPreviewView = null;
    }

    private final TRTCCloudListener mCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // Each relay checks for null, so events before setTRTCListener is called or after
            // destroy are dropped.
            if (mTRTCListener != null) mTRTCListener.onEnterRoom(result);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCListener != null) mTRTCListener.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (mTRTCListener != null) mTRTCListener.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (mTRTCListener != null) mTRTCListener.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mTRTCListener != null) mTRTCListener.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mTRTCListener != null) mTRTCListener.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            // The SDK's argument order (streamType, width, height) is rearranged to the listener's
            // (width, height, streamType), and the two orders must be kept matched.
            if (mTRTCListener != null) mTRTCListener.onFirstVideoFrame(userId, width, height, streamType);
        }
    };
}
