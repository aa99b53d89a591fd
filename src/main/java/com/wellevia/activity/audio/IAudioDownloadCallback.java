/*
 * DownloadCacheRunnable calls onSuccess with the download url as fileId when the file is already
 * cached.
 */
package com.wellevia.activity.audio;

/**
 * Result of downloading a voice message: its file id, the local file and its duration.
 */
public interface IAudioDownloadCallback {
    void onSuccess(String fileId, String filePath, int duration);

    void onFail(int code, String msg);
}
