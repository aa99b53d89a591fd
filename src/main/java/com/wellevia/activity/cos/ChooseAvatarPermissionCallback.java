/*
 * Starts the avatar flow once the permission request returns. With no granted permission it
 * reports code -504 to the caller. Otherwise it opens the media picker limited to one image with
 * cropping on, and passes itself to an AvatarPickListener. Its manager, callback, uuid and
 * activity are the state that the later steps of the avatar chain read.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadAvatarCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * 选择头像权限回调
 */
class ChooseAvatarPermissionCallback implements PermissionUtil.PermissionCallback {
    final UploadAndDownloadManager uploadManager;
    final ICosUploadAvatarCallback callback;
    final String uuid;
    final Activity activity;

    ChooseAvatarPermissionCallback(UploadAndDownloadManager uploadManager, ICosUploadAvatarCallback callback, String uuid, Activity activity) {
        this.uploadManager = uploadManager;
        this.callback = callback;
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission list = " + granted);
        // A single granted permission is enough to continue; the denied lists are not checked.
        if (granted == null || granted.size() <= 0) {
            if (callback != null) {
                callback.onFail(uuid, -504, "permission denied.");
            }
        } else {

            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.IMAGE)
                    .crop(true)
                    .addSelectorListener(new AvatarPickListener(this))
                    .start(activity);
        }
    }
}
