/*
 * Runs after the album permission request. When nothing is granted or the activity is no longer
 * valid, it reports null at once. Otherwise it opens MediaPicker with the bean's media type and
 * avatar crop, and forwards the picked list.
 */
package com.wellevia.activity.js;

import android.app.Activity;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * 读相册权限结果: 允许则打开选择器, 选择结果(取消为null)交给 openImagePickerResult.
 */
class ImagePickerPermissionCallback implements PermissionUtil.PermissionCallback {
    final ActivityJsImpl jsImpl;
    final ImagePickerBean pickerBean;

    ImagePickerPermissionCallback(ActivityJsImpl jsImpl, ImagePickerBean pickerBean) {
        this.jsImpl = jsImpl;
        this.pickerBean = pickerBean;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
        // Null is the same result a cancelled pick gives, so denial and cancel look alike to
        // openImagePickerResult.
        if (granted == null || granted.isEmpty() || !jsImpl.isActivityValid()) {
            jsImpl.openImagePickerResult(pickerBean, null);
            return;
        }
        Activity activity = jsImpl.container.getCurrentActivity();
        MediaPicker.create()
                .setMediaType(jsImpl.mapMediaType(pickerBean.getShowMediaType()))
                .crop(pickerBean.isAvatar())
                .addSelectorListener(new MediaPicker.OnSelectorListener() {
                    @Override
                    public void onResult(List<MediasInfo> mediasInfoList) {
                        jsImpl.openImagePickerResult(pickerBean, mediasInfoList);
                    }
                })
                .start(activity);
    }
}
