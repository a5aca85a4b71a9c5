/*
 * Stand-in for Tencent IM's TIMConversationType. The live-class cloud carries group messages only.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    /**
     * Only Group exists here; the IM SDK's enum also has C2C and System.
     */
    Group
}
