/*
 * Maps int positions to cached objects through a SparseArray, with no boxed keys. get returns null
 * for a position never put or since removed, put replaces any earlier value, and clean empties the
 * whole cache.
 */
package com.telvevo.wmt.stickyDecoration.cache;

import android.util.SparseArray;

/**
 * 按位置缓存吸顶组的 View。
 */
public class CacheUtil<T> implements CacheInterface<T> {

    private final SparseArray<T> cache = new SparseArray<>();

    @Override
    public void clean() {
        cache.clear();
    }

    @Override
    public T get(int position) {
        return cache.get(position);
    }

    @Override
    public void put(int position, T t) {
        cache.put(position, t);
    }

    @Override
    public void remove(int position) {
        cache.remove(position);
    }
}
