/*
 * Callers receive a typed result, an error with module and code, or progress updates.
 */
package com.telvevo.wmt.live.tic.core.impl;

public interface TICProgressCallback<T> {
    void onSuccess(T t);

    void onError(String module, int errCode, String errMsg);

    void onPrgress(int progress);
}
