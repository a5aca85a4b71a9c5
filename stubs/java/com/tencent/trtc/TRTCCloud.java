/*
 * Stand-in for Tencent TRTC's TRTCCloud: this process's client of the live-class cloud
 * (com.tencent.liveclass.LiveCloud). It enters and leaves rooms, publishes the local camera/mic as
 * an anchor, reports the room's other anchors to its listener (on the main looper) and renders their
 * video into the views it is given (a frame view labelled with the user id, 640x360).
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liveclass.LiveCloud;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    // onError code for enterRoom without a room id or user id
    private static final int ERR_ENTER_ROOM_PARAM = -3316;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;

    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    private int mRoomId; // 0: not in a room
    private String mUserId;
    private boolean mAnchor, mPreviewing, mAudioOn;
    private TXCloudVideoView mLocalView;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    // the other anchors of the room as last reported to the listener
    private final Map<String, LiveCloud.Member> mReported = new HashMap<>();
    private final LiveCloud.Watcher mWatcher = new LiveCloud.Watcher() {
        @Override
        public void onCloudChanged() {
            sync();
        }
    };

    private interface Event {
        void send(TRTCCloudListener l);
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        ContextUtils.initApplicationContext(context.getApplicationContext());
        if (sInstance == null) sInstance = new TRTCCloud();
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.exitRoom();
            sInstance.mListener = null;
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (mRoomId != 0) exitRoom();
        if (params == null || params.roomId <= 0 || TextUtils.isEmpty(params.userId)) {
            emit(new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onError(ERR_ENTER_ROOM_PARAM, "进房参数错误: roomId/userId", new Bundle());
                    l.onEnterRoom(ERR_ENTER_ROOM_PARAM);
                }
            });
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        final int roomId = params.roomId;
        mRoomId = roomId;
        mUserId = params.userId;
        mAnchor = scene != TRTCCloudDef.TRTC_APP_SCENE_LIVE || params.role == TRTCCloudDef.TRTCRoleAnchor;
        publish();
        emit(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRoomId != roomId) return;
                LiveCloud.addWatcher(mWatcher);
                sync();
            }
        });
    }

    public void exitRoom() {
        if (mRoomId == 0) return;
        LiveCloud.removeWatcher(mWatcher);
        LiveCloud.removeMember(mRoomId, mUserId);
        mRoomId = 0;
        for (TXCloudVideoView view : mRemoteViews.values()) render(view, null, false);
        mRemoteViews.clear();
        mReported.clear();
        emit(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onExitRoom(0);
            }
        });
    }

    public void switchRole(int role) {
        // The scene is not checked here, so an audience role stops publishing even in a room
        // entered outside the live scene, whereas the SDK's switchRole acts only in the live
        // scenes.
        mAnchor = role == TRTCCloudDef.TRTCRoleAnchor;
        publish();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        if (mLocalView != null && mLocalView != view) render(mLocalView, null, false);
        mLocalView = view;
        mPreviewing = true;
        render(view, "", true);
        publish();
    }

    public void stopLocalPreview() {
        render(mLocalView, null, false);
        mLocalView = null;
        mPreviewing = false;
        publish();
    }

    public void startLocalAudio() {
        mAudioOn = true;
        publish();
    }

    public void stopLocalAudio() {
        mAudioOn = false;
        publish();
    }

    /** 耳返: the cloud carries no sound, so the switch has no effect. */
    public void enableAudioEarMonitoring(boolean enable) {
    }

    /** Shows userId's video in view while it is on. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        TXCloudVideoView old = mRemoteViews.put(userId, view);
        if (old != null && old != view) render(old, null, false);
        LiveCloud.Member m = mReported.get(userId);
        render(view, userId, m != null && m.video);
    }

    public void stopRemoteView(String userId) {
        render(mRemoteViews.remove(userId), null, false);
    }

    // The local user as the others see it: only an anchor publishes.
    private void publish() {
        if (mRoomId == 0) return;
        LiveCloud.putMember(mRoomId, mUserId, new LiveCloud.Member(mAnchor,
                mAnchor && mPreviewing, mAnchor && mAudioOn));
    }

    // Reports what changed among the room's other anchors since the last report.
    private void sync() {
        if (mRoomId == 0) return;
        Map<String, LiveCloud.Member> now = new HashMap<>();
        for (Map.Entry<String, LiveCloud.Member> e : LiveCloud.room(mRoomId).entrySet()) {
            if (e.getValue().anchor && !e.getKey().equals(mUserId)) now.put(e.getKey(), e.getValue());
        }
        for (final String userId : new ArrayList<>(mReported.keySet())) {
            if (now.containsKey(userId)) continue;
            LiveCloud.Member old = mReported.remove(userId);
            if (old.video) videoAvailable(userId, false);
            if (old.audio) audioAvailable(userId, false);
            emit(new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onRemoteUserLeaveRoom(userId, 0);
                }
            });
        }
        for (Map.Entry<String, LiveCloud.Member> e : now.entrySet()) {
            final String userId = e.getKey();
            LiveCloud.Member m = e.getValue();
            LiveCloud.Member old = mReported.put(userId, m);
            if (old == null) {
                old = new LiveCloud.Member(true, false, false);
                emit(new Event() {
                    @Override
                    public void send(TRTCCloudListener l) {
                        l.onRemoteUserEnterRoom(userId);
                    }
                });
            }
            if (old.video != m.video) videoAvailable(userId, m.video);
            if (old.audio != m.audio) audioAvailable(userId, m.audio);
        }
    }

    private void videoAvailable(final String userId, final boolean available) {
        render(mRemoteViews.get(userId), userId, available);
        emit(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onUserVideoAvailable(userId, available);
            }
        });
    }

    private void audioAvailable(final String userId, final boolean available) {
        emit(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onUserAudioAvailable(userId, available);
            }
        });
    }

    // Puts a frame of userId's video ("" = local) into the view, or takes it out.
    private void render(TXCloudVideoView view, final String userId, boolean on) {
        if (view == null) return;
        view.removeAllViews();
        if (!on) return;
        TextView frame = new TextView(view.getContext());
        frame.setText(userId.isEmpty() ? mUserId : userId);
        frame.setTextColor(Color.WHITE);
        frame.setBackgroundColor(0xFF2E3A4F);
        frame.setGravity(Gravity.CENTER);
        view.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emit(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, FRAME_WIDTH, FRAME_HEIGHT);
            }
        });
    }

    private void emit(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) event.send(mListener);
            }
        });
    }
}
