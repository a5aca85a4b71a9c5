/*
 * Stand-in for Tencent IM's TIMGroupManager: joins and quits the groups of the live-class cloud
 * (com.tencent.liveclass.LiveCloud). A group exists once its teacher has entered (LiveCloud.enterRoom).
 */
package com.tencent.imsdk;

import com.tencent.liveclass.LiveCloud;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        String me = im.loginUser;
        if (me == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!LiveCloud.joinGroup(groupId, me, false)) {
            TIMManager.fail(cb, TIMManager.ERR_GROUP_NOT_FOUND, "group " + groupId + " does not exist");
        } else {
            im.joined(groupId);
            TIMManager.succeed(cb);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        String me = im.loginUser;
        if (me == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!LiveCloud.quitGroup(groupId, me)) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
        } else {
            im.quitted(groupId);
            TIMManager.succeed(cb);
        }
    }
}
