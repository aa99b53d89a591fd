/*
 * onSuccess passes suffix, fileId and duration in that order. A later DownloadAudioTask also takes
 * a suffix.
 */
package com.wellevia.activity.audio;

/**
 * Result of uploading a voice message: the suffix that downloads it again, its file id and its
 * duration.
 */
public interface IAudioUploadCallback {
    void onSuccess(String suffix, String fileId, int duration);

    void onFail(int code, String msg);
}
