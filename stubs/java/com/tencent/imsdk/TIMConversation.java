/*
 * Stand-in for Tencent IM's TIMConversation: a group conversation of the live-class cloud
 * (com.tencent.liveclass.LiveCloud). sendMessage needs a login and membership of the group.
 */
package com.tencent.imsdk;

import com.tencent.liveclass.LiveCloud;

public class TIMConversation {
    private final String peer; // the group id

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String me = TIMManager.getInstance().loginUser;
        if (me == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!LiveCloud.inGroup(peer, me)) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + peer);
        } else {
            msg.setSender(me);
            LiveCloud.postMessage(peer, msg);
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) cb.onSuccess(msg);
                }
            });
        }
    }
}
