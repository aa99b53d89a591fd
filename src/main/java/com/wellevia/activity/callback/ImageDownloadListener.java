/*
 * Cache-read outcomes: success carries the path and bytes, while failure and miss report only the
 * key.
 */
package com.wellevia.activity.callback;

/**
 * Result of reading an image from the cache. A miss is a failure unless the listener tells them
 * apart.
 */
public interface ImageDownloadListener {
    void onSuccess(String key, String path, byte[] bytes);

    void onFail(String key);

    default void onMiss(String key) {
        onFail(key);
    }
}
