/*
 * Declares a store of T values keyed by int position, with clearing.
 */
package com.telvevo.wmt.stickyDecoration.cache;

public interface CacheInterface<T> {

    void clean();

    T get(int position);

    void put(int position, T t);

    void remove(int position);


}
