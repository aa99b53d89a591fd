/*
 * Forwards an avatar upload's result to the caller's avatar callback, reached through the pick
 * listener and its permission callback. Failure and success pass the uuid, code or URL, and JSON
 * through unchanged. When no caller callback was given, the result is dropped and nothing is
 * logged.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.utils.Logger;

/**
 * 头像上传回调
 */
class AvatarUploadCallback implements ICosUploadParamCallback {
    final AvatarPickListener pickListener;

    AvatarUploadCallback(AvatarPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void onFail(String uuid, int code, String msg) {
        if (pickListener.permissionCallback.callback != null) {
            Logger.d("[chooseAvatarUpload] onFail uuid = " + uuid + ", code=" + code + ", msg=" + msg);
            pickListener.permissionCallback.callback.onFail(uuid, code, msg);
        }
    }

    @Override
    public void onSuccess(String uuid, String url, String json) {
        if (pickListener.permissionCallback.callback != null) {
            Logger.d("[chooseAvatarUpload] onSuccess uuid = " + uuid + ", url=" + url + ", json=" + json);
            pickListener.permissionCallback.callback.onSuccess(uuid, url, json);
        }
    }
}
