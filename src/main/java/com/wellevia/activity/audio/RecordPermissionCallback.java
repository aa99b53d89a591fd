/*
 * Handles the permission result for a pending recording. On a grant it starts recording to
 * savePath and tells an IAudioStartRecordingCallback that recording began. Only then does it store
 * the callback as the manager's mRecordingCallback, so that later recording events reach it. A
 * refused start reports -502 and leaves mRecordingCallback as it was.
 */
package com.wellevia.activity.audio;

import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.WPRTCErrorCode;

import java.util.List;

/**
 * Starts recording to the chosen path once RECORD_AUDIO is granted; without it the request fails
 * with -504.
 */
class RecordPermissionCallback implements PermissionUtil.PermissionCallback {
    final RecordGmeInitCallback initCallback;
    final String savePath;

    RecordPermissionCallback(RecordGmeInitCallback initCallback, String savePath) {
        this.initCallback = initCallback;
        this.savePath = savePath;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
        RecordTask task = initCallback.task;
        // One granted permission is enough; the denied lists are not read.
        if (granted == null || granted.isEmpty()) {
            if (task.callback != null) task.callback.onFail(-504, "permission denied.");
            return;
        }
        if (OneVoiceSDK.getInstance().startRecording(task.manager.mPlatformType, savePath) != WPRTCErrorCode.Success) {
            if (task.callback != null) task.callback.onFail(-502, "startRecording failed.");
            return;
        }
        if (task.callback instanceof IAudioStartRecordingCallback) {
            ((IAudioStartRecordingCallback) task.callback).onStartRecording();
        }
        // This is set last so that a failed start never installs the callback.
        task.manager.mRecordingCallback = task.callback;
    }
}
