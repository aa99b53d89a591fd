/*
 * Progress is passed as a double, so fractional percentages are possible.
 */
package com.wellevia.activity.offline.callback;

/**
 * Progress (percent) and outcome of a file download.
 */
public interface OnDownloadListener {
    void onDownLoadFail(String message);

    void onDownLoadProgress(double progress);

    void onDownLoadSuccess();
}
