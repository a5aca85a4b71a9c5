/*
 * Stand-in for Tencent IM's TIMManager: the one IM user of this process on the live-class cloud
 * (com.tencent.liveclass.LiveCloud). After login and TIMGroupManager.applyJoinGroup, the texts others
 * send to that group reach the message listeners on the main looper.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liveclass.LiveCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10015;

    private static final TIMManager INSTANCE = new TIMManager();

    String loginUser; // null: nobody logged in
    // joined group -> how many of its messages were there or already delivered
    private final Map<String, Integer> read = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

    private TIMManager() {
        LiveCloud.addWatcher(new LiveCloud.Watcher() {
            @Override
            public void onCloudChanged() {
                deliver();
            }
        });
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String userId, String userSig, TIMCallBack cb) {
        // Only emptiness is checked here, so any non-empty userSig logs in at once. The Tencent IM
        // SDK instead verifies the signature with its server and reports an error through onError
        // when it is invalid.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            fail(cb, ERR_INVALID_PARAMETERS, "userId and userSig are required");
            return;
        }
        if (loginUser != null && !loginUser.equals(userId)) leaveGroups();
        loginUser = userId;
        succeed(cb);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer);
    }

    void joined(String groupId) {
        read.put(groupId, LiveCloud.messages(groupId).size());
    }

    void quitted(String groupId) {
        read.remove(groupId);
    }

    private void leaveGroups() {
        for (String groupId : read.keySet()) LiveCloud.quitGroup(groupId, loginUser);
        read.clear();
    }

    private void deliver() {
        List<TIMMessage> fresh = new ArrayList<>();
        for (Map.Entry<String, Integer> e : read.entrySet()) {
            List<TIMMessage> all = LiveCloud.messages(e.getKey());
            for (TIMMessage msg : all.subList(e.getValue(), all.size())) {
                if (msg.getSender() != null && msg.getSender().equals(loginUser)) continue;
                fresh.add(msg);
            }
            e.setValue(all.size());
        }
        if (fresh.isEmpty()) return;
        for (TIMMessageListener l : new ArrayList<>(listeners)) l.onNewMessages(fresh);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onSuccess();
            }
        });
    }

    static void fail(final Object cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb instanceof TIMCallBack) ((TIMCallBack) cb).onError(code, desc);
                else if (cb instanceof TIMValueCallBack) ((TIMValueCallBack<?>) cb).onError(code, desc);
            }
        });
    }
}
