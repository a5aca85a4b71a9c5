/*
 * Stand-in for the Tencent cloud behind TRTC, IM and the whiteboard: this process's own live-class
 * cloud. It holds the rooms (who is in, anchor or audience, video/audio on), the IM groups with
 * their text messages, and the lines drawn on each class's board. The com.tencent.trtc, imsdk and
 * teduboard stand-ins read and change it and watch it for changes (watchers run on the main looper).
 *
 * Host-side calls (a test, or the start's teacher command, plays the teacher or another user):
 * enterRoom, exitRoom, setVideo, sendGroupText, groupTexts, hasVideo. The group of room N is String.valueOf(N).
 */
package com.tencent.liveclass;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveCloud {

    /** Something in this process that follows the cloud (a TRTCCloud, the TIMManager, a board). */
    public interface Watcher {
        void onCloudChanged();
    }

    /** A user in a room; only anchors are seen by the others. */
    public static final class Member {
        public final boolean anchor, video, audio;

        public Member(boolean anchor, boolean video, boolean audio) {
            this.anchor = anchor;
            this.video = video;
            this.audio = audio;
        }
    }

    /** A line on a board; coordinates are fractions (0..1) of the board's width and height. */
    public static final class Line {
        public final float x0, y0, x1, y1;
        public final int color;

        public Line(float x0, float y0, float x1, float y1, int color) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.color = color;
        }
    }

    private static final Map<Integer, Map<String, Member>> ROOMS = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();
    private static final Map<String, List<TIMMessage>> MESSAGES = new HashMap<>();
    private static final Map<Integer, List<Line>> LINES = new HashMap<>();
    private static final Set<Watcher> WATCHERS = new LinkedHashSet<>();

    private LiveCloud() {
    }

    // ---- 测试端：扮演老师或其他用户 ----

    /** userId enters room roomId as an anchor (camera and mic off) and joins its group, creating it. */
    public static synchronized void enterRoom(int roomId, String userId) {
        putMember(roomId, userId, new Member(true, false, false));
        joinGroup(String.valueOf(roomId), userId, true);
    }

    public static synchronized void exitRoom(int roomId, String userId) {
        removeMember(roomId, userId);
        quitGroup(String.valueOf(roomId), userId);
    }

    public static synchronized void setVideo(int roomId, String userId, boolean on) {
        Member m = room(roomId).get(userId);
        if (m == null) throw new IllegalStateException(userId + " is not in room " + roomId);
        putMember(roomId, userId, new Member(m.anchor, on, m.audio));
    }

    /** userId (who must have entered the room) sends a text to the room's group. */
    public static synchronized void sendGroupText(int roomId, String userId, String text) {
        String group = String.valueOf(roomId);
        if (!inGroup(group, userId)) throw new IllegalStateException(userId + " is not in group " + group);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.setSender(userId);
        postMessage(group, msg);
    }

    /** The texts sent to the room's group so far, each as "sender: text". */
    public static synchronized List<String> groupTexts(int roomId) {
        List<String> texts = new ArrayList<>();
        for (TIMMessage msg : messages(String.valueOf(roomId))) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMTextElem) texts.add(msg.getSender() + ": " + ((TIMTextElem) elem).getText());
            }
        }
        return texts;
    }

    /** Whether userId publishes video in the room (an anchor with the camera on). */
    public static synchronized boolean hasVideo(int roomId, String userId) {
        Member m = room(roomId).get(userId);
        return m != null && m.video;
    }

    // ---- 供替身类使用 ----

    public static synchronized void addWatcher(Watcher w) {
        WATCHERS.add(w);
    }

    public static synchronized void removeWatcher(Watcher w) {
        WATCHERS.remove(w);
    }

    /** A copy of the room's members by user id. */
    public static synchronized Map<String, Member> room(int roomId) {
        Map<String, Member> members = ROOMS.get(roomId);
        return members == null ? new LinkedHashMap<String, Member>() : new LinkedHashMap<>(members);
    }

    public static synchronized void putMember(int roomId, String userId, Member m) {
        Map<String, Member> members = ROOMS.get(roomId);
        if (members == null) ROOMS.put(roomId, members = new LinkedHashMap<>());
        members.put(userId, m);
        changed();
    }

    public static synchronized void removeMember(int roomId, String userId) {
        Map<String, Member> members = ROOMS.get(roomId);
        if (members != null && members.remove(userId) != null) changed();
    }

    /** Adds userId to the group; a missing group is created only if create is set, else false. */
    public static synchronized boolean joinGroup(String groupId, String userId, boolean create) {
        Set<String> members = GROUPS.get(groupId);
        if (members == null) {
            if (!create) return false;
            GROUPS.put(groupId, members = new HashSet<>());
        }
        members.add(userId);
        return true;
    }

    /** False if userId was not in the group. */
    public static synchronized boolean quitGroup(String groupId, String userId) {
        Set<String> members = GROUPS.get(groupId);
        return members != null && members.remove(userId);
    }

    public static synchronized boolean inGroup(String groupId, String userId) {
        Set<String> members = GROUPS.get(groupId);
        return members != null && members.contains(userId);
    }

    /** A copy of the group's messages, oldest first. */
    public static synchronized List<TIMMessage> messages(String groupId) {
        List<TIMMessage> list = MESSAGES.get(groupId);
        return list == null ? new ArrayList<TIMMessage>() : new ArrayList<>(list);
    }

    public static synchronized void postMessage(String groupId, TIMMessage msg) {
        List<TIMMessage> list = MESSAGES.get(groupId);
        if (list == null) MESSAGES.put(groupId, list = new ArrayList<>());
        list.add(msg);
        changed();
    }

    /** A copy of the board's lines, oldest first. */
    public static synchronized List<Line> lines(int roomId) {
        List<Line> list = LINES.get(roomId);
        return list == null ? new ArrayList<Line>() : new ArrayList<>(list);
    }

    public static synchronized void addLine(int roomId, Line line) {
        List<Line> list = LINES.get(roomId);
        if (list == null) LINES.put(roomId, list = new ArrayList<>());
        list.add(line);
        changed();
    }

    private static void changed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Watcher> watchers;
                synchronized (LiveCloud.class) {
                    watchers = new ArrayList<>(WATCHERS);
                }
                for (Watcher w : watchers) w.onCloudChanged();
            }
        });
    }
}
