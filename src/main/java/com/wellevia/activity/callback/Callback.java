/*
 * Two outcomes of a cache write; a failure reports the key with an error string.
 */
package com.wellevia.activity.callback;

/**
 * Result of saving bytes into the image cache: the key, the cached file's path and the bytes.
 */
public interface Callback {
    void onSuccess(String key, String filePath, byte[] bytes);

    void onFail(String key, String e);
}
