/*
 * Holds the inputs of one saveImageToPhotoAlbum call while its write-storage permission request is
 * pending. On a grant it queues a SaveAlbumTask through ThreadUtils, which reads this object's
 * fields; when nothing is granted it reports -504 to the listener.
 */
package com.wellevia.activity;

import android.app.Activity;

import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class SaveAlbumPermissionCallback implements PermissionUtil.PermissionCallback {
    final ActivitySDKImpl activitySdk;
    final boolean isByteData;
    final Activity activity;
    final byte[] imageBytes;
    final String filePath;
    final ActivitySDK.ISaveAlbumPhotoListener listener;

    SaveAlbumPermissionCallback(ActivitySDKImpl activitySdk, boolean isByteData, Activity activity, byte[] imageBytes, String filePath, ActivitySDK.ISaveAlbumPhotoListener listener) {
        this.activitySdk = activitySdk;
        this.isByteData = isByteData;
        this.activity = activity;
        this.imageBytes = imageBytes;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
        // A grant of any requested permission counts as success; the save then runs on a
        // ThreadUtils thread, not on the callback thread.
        if (granted != null && granted.size() > 0) {
            ThreadUtils.execute(new SaveAlbumTask(this));
        } else {
            if (this.listener != null) {
                this.listener.onFail(-504, "permission denied.");
            }
        }
    }
}
