/*
 * Hands the images chosen in the multi-image picker to the upload manager's uploadMultiImage,
 * together with the activity and caller callback held by ChooseImagePermissionCallback. Unlike the
 * avatar and video listeners, it does no null or empty check and passes the list on as received.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * 选择图片回调
 */
class PickImageListener implements MediaPicker.OnSelectorListener {
    final ChooseImagePermissionCallback permissionCallback;

    PickImageListener(ChooseImagePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> medias) {
        Logger.d("UploadAndDownloadManager chooseImageUpload requestPermission medias = " + medias);
        permissionCallback.uploadManager.uploadMultiImage(permissionCallback.activity, medias, permissionCallback.callback);
    }
}
