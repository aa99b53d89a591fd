/*
 * Starts the video selection flow after the permission request returns. With no granted permission
 * it reports -504 with an empty uuid to the caller. Otherwise it opens the picker for one video
 * and passes itself to VideoPickListener, which reads the manager, callback and activity held
 * here.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class UploadVideoPermissionCallback implements PermissionUtil.PermissionCallback {
    final UploadAndDownloadManager uploadManager;
    final ICosUploadVideoParamCallback callback;
    final Activity activity;

    UploadVideoPermissionCallback(UploadAndDownloadManager uploadManager, ICosUploadVideoParamCallback callback, Activity activity) {
        this.uploadManager = uploadManager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever) {
        Logger.d("UploadAndDownloadManager uploadVideo onPermissionResult list = " + granted);
        if (granted == null || granted.size() <= 0) {
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission list = " + granted);
            if (callback != null) {
                callback.onFail("", -504, "permission denied.");
            }
        } else {
            // The size limit passed to the picker is 1024 × 1024 × 1024 = 1,073,741,824 bytes,
            // which is 1 GiB.
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.VIDEO)
                    .setVideoLimitSize(1024L * 1024 * 1024)
                    .addSelectorListener(new VideoPickListener(this))
                    .start(activity);
        }

    }
}
