/*
 * Receives the video picker's selection and uploads the first item's path through the manager's
 * uploadVideoFromPath, using the activity and callback held by UploadVideoPermissionCallback. A
 * null or empty selection counts as a cancel and reports -502 with an empty uuid.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * 选择视频回调
 */
class VideoPickListener implements MediaPicker.OnSelectorListener {
    final UploadVideoPermissionCallback permissionCallback;

    VideoPickListener(UploadVideoPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> medias) {
        Logger.d("UploadAndDownloadManager uploadVideo MediaPicker medias = " + medias);
        if (medias != null && !medias.isEmpty()) {
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission uploadVideoFromPath");
            // Only the first entry is used; the picker was limited to one video, and any further
            // items are ignored.
            String path = medias.get(0).getPath();
            permissionCallback.uploadManager.uploadVideoFromPath(permissionCallback.activity, path, permissionCallback.callback);
        } else {
            if (permissionCallback.callback != null) {
                permissionCallback.callback.onFail("", -502, "cancel.");
            }
        }
    }
}
