/*
 * Starts the multi-image selection flow after the permission request returns. A null or empty
 * granted list yields code -504 on the caller's callback, which here takes no uuid. Otherwise the
 * picker opens for up to three images without cropping, and PickImageListener receives the
 * selection along with this object's manager, activity and callback.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * 获取权限回调
 */
class ChooseImagePermissionCallback implements PermissionUtil.PermissionCallback {
    final UploadAndDownloadManager uploadManager;
    final Activity activity;
    final ICosSelectImgUploadParamCallback callback;

    ChooseImagePermissionCallback(UploadAndDownloadManager uploadManager, Activity activity, ICosSelectImgUploadParamCallback callback) {
        this.uploadManager = uploadManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever) {
        if (granted == null || granted.size() <= 0) {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        } else {
            // Unlike the avatar flow, cropping is not enabled here.
            MediaPicker.create()
                    .setMaxPickedNum(3)
                    .setMediaType(MediaType.IMAGE)
                    .addSelectorListener(new PickImageListener(this))
                    .start(activity);
        }
    }
}
