/*
 * Runs after the voice engine initializes and begins a recording task. It refuses with -501 while
 * the manager already holds a recording callback. Otherwise it names a new .ptt file in the record
 * cache directory and requests microphone permission, passing the path on to
 * RecordPermissionCallback.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.utils.Logger;

class RecordGmeInitCallback implements AudioOperationManager.IGMEInitCallback {

    final RecordTask task;

    RecordGmeInitCallback(RecordTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int code, String msg) {
        if (null != task.callback) task.callback.onFail(code, msg);
    }

    @Override
    public void onSuccess() {
        // A non-null recording callback on the manager marks a session in progress, so only one
        // recording runs at a time.
        if (null != task.manager.mRecordingCallback) {
            if (null != task.callback) task.callback.onFail(-501, "already recording.");
        } else {
            // The file name is the current time in milliseconds plus ".ptt", for example
            // 12345.ptt.
            String savePath = CacheManager.getInstance().getRecordPath(System.currentTimeMillis() + ".ptt");
            Logger.d("requestPermission savePath = " + savePath);
            PermissionHelper.getInstance().requestMicrophonePermission(task.activity, new RecordPermissionCallback(this, savePath));
        }
    }
}
