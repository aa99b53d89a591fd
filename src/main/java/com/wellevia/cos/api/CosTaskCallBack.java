/*
 * Adds a success result and optional progress; onProgress does nothing unless overridden, so
 * subclasses implement only what they need.
 */
package com.wellevia.cos.api;

/**
 * Callback of one upload or download task. lastAccessUrl is set while a video's cover is being
 * uploaded on the same callback, and holds the video's URL.
 */
public abstract class CosTaskCallBack<T> implements CosCallback {

    public String lastAccessUrl;

    public abstract void onSuccess(T result);

    public void onProgress(long complete, long target) {
    }
}
