/*
 * Stores long values by string key; get returns defValue for an absent key, and clear empties the
 * store.
 */
package com.telvevo.wmt.live.instacart.library.truetime;

/**
 * TrueTime 缓存：按键保存 long 值，可清除。
 */
public interface CacheInterface {

    void put(String key, long value);

    long get(String key, long defValue);

    void clear();
}
