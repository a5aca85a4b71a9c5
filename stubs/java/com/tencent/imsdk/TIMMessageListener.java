/*
 * Stand-in for Tencent IM's TIMMessageListener: new group messages for the logged-in user (not its
 * own), on the main looper.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
