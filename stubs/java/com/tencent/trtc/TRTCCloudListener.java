/*
 * Stand-in for Tencent TRTC's TRTCCloudListener: the events TRTCCloud reports, all on the main looper.
 * Override the ones you need.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /** result > 0: entered, in ms; result < 0: failed (see onError). */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    /** userId is "" for the local preview. */
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }
}
