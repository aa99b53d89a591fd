/*
 * Extends ICosUploadCallback with progress reports given as a progress value and a max.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressCallback extends ICosUploadCallback {
    void onProgress(long progress, long max);
}
