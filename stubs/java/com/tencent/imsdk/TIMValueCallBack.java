/*
 * Stand-in for Tencent IM's TIMValueCallBack: result with a value (sendMessage), on the main looper.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
