/*
 * Contract for a string-keyed byte-array cache: read, store, remove, clear, measure size and test
 * membership.
 */
package com.wellevia.activity.cache;

/**
 * 缓存类接口
 *
 */
public interface Cache {

    byte[] get(String uri, boolean recycle);

    boolean put(String id, byte[] bytes);

    boolean remove(String id);

    boolean clear();

    long size();

    boolean contains(String id);

}
