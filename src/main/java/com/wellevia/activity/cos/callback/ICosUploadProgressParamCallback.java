/*
 * Keeps the parent's success and failure calls and adds progress updates as two longs.
 */
package com.wellevia.activity.cos.callback;

/**
 * Adds progress reporting to ICosUploadParamCallback, given as progress against max.
 */
public interface ICosUploadProgressParamCallback extends ICosUploadParamCallback {
    void onProgress(long progress, long max);
}
