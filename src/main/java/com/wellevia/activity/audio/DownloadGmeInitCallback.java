/*
 * Runs after the voice engine finishes initializing and starts a download for a DownloadAudioTask.
 * It first applies the decoded translation key. A cached path for the URL is answered on the main
 * thread with no download. A download already pending under the same save path is refused.
 * Otherwise the engine download is started, and on acceptance the task's suffix and callback are
 * registered in the manager's map under the save path. Any other outcome fails with -501.
 */
package com.wellevia.activity.audio;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.WPRTCErrorCode;

class DownloadGmeInitCallback implements AudioOperationManager.IGMEInitCallback {

    final DownloadAudioTask task;

    DownloadGmeInitCallback(DownloadAudioTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int code, String msg) {
        // Init failures pass the engine code through with the message prefixed.
        if (null != task.callback) task.callback.onFail(code, "onFail msg = " + msg);
    }

    @Override
    public void onSuccess() {
        // authBuffer holds Base64 text that is decoded to raw bytes before being handed to the
        // engine.
        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(task.manager.mPlatformType, Base64.decode(task.manager.authBuffer, Base64.DEFAULT));
        Logger.d("downloadAudioFile applyTranslationKeyPlatform");

        String cachePath = CacheManager.getInstance().getString(task.downloadUrl);
        Logger.d("downloadAudioFile cachePath = " + cachePath);
        // The cache is keyed by download URL; with no callback, a cache hit simply returns without
        // downloading.
        if (!TextUtils.isEmpty(cachePath)) {//有文件缓存
            if (null != task.callback) {
                SdkConfig.getInstance().runOnMain(new DownloadCacheRunnable(this, cachePath));
            }
            return;
        }

        // A download already tracked under this save path is refused with -508 instead of being started
        // twice.
        if (task.manager.mDownloadCallback != null && task.manager.mDownloadCallback.size() > 0 && task.manager.mDownloadCallback.get(task.savePath) != null) {//正在下载
            if (null != task.callback)
                task.callback.onFail(-508, "downloadUrl is downloading.");

            return;
        }

        // Both URL and save path must be non-empty, or the task falls through to the -501 failure.
        if (!TextUtils.isEmpty(task.downloadUrl) && !TextUtils.isEmpty(task.savePath)) {
            if (OneVoiceSDK.getInstance().downloadRecordedFilePlatform(task.manager.mPlatformType, task.downloadUrl, task.savePath, -1) == WPRTCErrorCode.Success) {
                // Registered only after the engine accepts the request; this save-path entry is
                // what the pending-download check above looks up.
                task.manager.mDownloadCallback.put(task.savePath, new Pair<>(task.suffix, task.callback));
                return;
            }
        }

        if (null != task.callback) task.callback.onFail(-501, "params error.");
    }
}
