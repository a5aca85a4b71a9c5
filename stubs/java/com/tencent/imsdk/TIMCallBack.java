/*
 * Stand-in for Tencent IM's TIMCallBack: result of login, logout, join and quit group (main looper).
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
