/*
 * Reads the waiting DownloadAudioTask from the init callback and calls onSuccess with the task's
 * downloadUrl as the file id, the cache path, and the duration the voice SDK reads from the cached
 * file.
 */
package com.wellevia.activity.audio;

import com.wellevia.voicesdk.OneVoiceSDK;

/**
 * Hands a voice message found in the cache to the download's callback, as a finished download.
 */
class DownloadCacheRunnable implements Runnable {
    final DownloadGmeInitCallback initCallback;
    final String cachePath;

    DownloadCacheRunnable(DownloadGmeInitCallback initCallback, String cachePath) {
        this.initCallback = initCallback;
        this.cachePath = cachePath;
    }

    @Override
    public void run() {
        DownloadAudioTask task = initCallback.task;
        // With no callback nothing is reported.
        if (task.callback != null) {
            task.callback.onSuccess(task.downloadUrl, cachePath, OneVoiceSDK.getInstance().getVoiceFileDuration(task.manager.mPlatformType, cachePath));
        }
    }
}
