/*
 * Callback contract for room events coming out of the TRTC SDK wrapper: room entry and errors,
 * remote users joining, leaving and switching their video, sub-stream or audio, first frames,
 * volume, statistics, network quality, cross-room links, audio effects and custom or SEI messages.
 * Each method only receives data, so an implementer holds any state itself and no call order is
 * imposed here.
 */
package com.telvevo.wmt.live.trtc.sdkadapter;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * TRTCCloudManager 转给界面的房间事件（主线程）。
 */
public interface TRTCCloudManagerListener {

    void onEnterRoom(long result);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    /**
     * streamType says which of the user's streams this first frame belongs to, so width and height
     * describe that stream only.
     */
    void onFirstVideoFrame(String userId, int width, int height, int streamType);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onStatistics(TRTCStatistics statistics);

    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    void onDisConnectOtherRoom(int errCode, String errMsg);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onAudioEffectFinished(int effectId, int code);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    /**
     * data is the raw SEI payload that came with the user's video; nothing in this interface
     * decodes it.
     */
    void onRecvSEIMsg(String userId, byte[] data);
}
