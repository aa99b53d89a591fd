/*
 * Receives the picker's result after avatar selection and turns each cropped image into an upload.
 * Every picked item with a non-empty crop path becomes an upload bean keyed by the caller's uuid,
 * with business type "headPicture" and file name uuid plus ".png". The listener then signals
 * onStartUpload and hands the bean to the shared upload manager with an AvatarUploadCallback that
 * relays the outcome. A null or empty pick list is reported as a cancel with code -502.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * 选择头像回调
 */
class AvatarPickListener implements MediaPicker.OnSelectorListener {
    /**
     * Supplies the uuid, activity, upload manager and caller callback of the avatar request, all
     * read through this reference.
     */
    final ChooseAvatarPermissionCallback permissionCallback;

    AvatarPickListener(ChooseAvatarPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> medias) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission medias = " + medias);
        if (medias != null && !medias.isEmpty()) {
            for (MediasInfo media : medias) {
                // Only cropped output is uploaded; an item with an empty crop path is skipped and
                // triggers no callback in this method.
                if (!TextUtils.isEmpty(media.getCropPath())) {
                    CosUploadBean cosUploadBean = new CosUploadBean.Builder().setUuid(permissionCallback.uuid)
                            .setBusinessType("headPicture")
                            .setFilePath(media.getCropPath())
                            .setCustomFileName(permissionCallback.uuid + ".png")
                            .build();

                    if (permissionCallback.callback != null) {
                        Logger.d("[chooseAvatarUpload] onStartUpload");
                        permissionCallback.callback.onStartUpload();
                    }

                    permissionCallback.uploadManager.uploadImage(permissionCallback.activity.getBaseContext(),
                            "",
                            cosUploadBean,
                            new AvatarUploadCallback(this));
                }
            }
        } else {
            if (permissionCallback.callback != null) {
                permissionCallback.callback.onFail(permissionCallback.uuid, -502, "cancel.");
            }
        }
    }
}
