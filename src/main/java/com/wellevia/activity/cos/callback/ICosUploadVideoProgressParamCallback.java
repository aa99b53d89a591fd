/*
 * Inherits success and failure reporting and adds byte-count progress updates during the upload.
 */
package com.wellevia.activity.cos.callback;

/**
 * Adds progress reporting to ICosUploadVideoParamCallback, given as bytes sent against the total.
 */
public interface ICosUploadVideoProgressParamCallback extends ICosUploadVideoParamCallback {
    void onProgress(long finishedSize, long totalSize);
}
