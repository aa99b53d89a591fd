/*
 * Holds the arguments of one voice message download so they can be used after voice init. All
 * fields are final and set once, and DownloadCacheRunnable reads them to report a cached file.
 */
package com.wellevia.activity.audio;

/**
 * A download of a voice message waiting for voice init (DownloadGmeInitCallback).
 */
class DownloadAudioTask {
    final AudioOperationManager manager;
    final IAudioDownloadCallback callback;
    final String downloadUrl;
    final String savePath;
    final String suffix;

    DownloadAudioTask(AudioOperationManager manager, String downloadUrl, String savePath, String suffix, IAudioDownloadCallback callback) {
        this.manager = manager;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.suffix = suffix;
        this.callback = callback;
    }
}
