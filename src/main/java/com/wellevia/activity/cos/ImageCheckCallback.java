/*
 * Finishes an image upload once the server answers the asset notice sent by ImageUploadCallback.
 * The caller receives the access url and json info captured from the upload, never data taken from
 * this reply.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.net.RequestCallback;
import com.wellevia.activity.utils.Logger;

class ImageCheckCallback implements RequestCallback {

    final ImageUploadCallback imageUploadCallback;

    /**
     * Captured from the upload result by ImageUploadCallback, because the check reply does not
     * carry the url.
     */
    final String accessUrl;

    /**
     * Taken from the upload result. onSuccess passes this value on and ignores finalJsonString.
     */
    final String jsonInfo;

    ImageCheckCallback(ImageUploadCallback imageUploadCallback, String accessUrl, String jsonInfo) {
        this.imageUploadCallback = imageUploadCallback;
        this.accessUrl = accessUrl;
        this.jsonInfo = jsonInfo;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail " + "code = " + code + ", msg = " + msg);
        // a failed check only fails the upload when the upload is mandatory
        if (this.imageUploadCallback.mustUpload == 1) {
            if (this.imageUploadCallback.imageUploadUrlCallback.callback != null) {
                this.imageUploadCallback.imageUploadUrlCallback.callback.onFail(this.imageUploadCallback.imageUploadUrlCallback.uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, " + "msg : " + msg);
            }
        } else if (this.imageUploadCallback.imageUploadUrlCallback.callback != null) {
            this.imageUploadCallback.imageUploadUrlCallback.callback.onSuccess(this.imageUploadCallback.imageUploadUrlCallback.uuid, this.accessUrl, this.jsonInfo);
        }
    }

    @Override
    public void onSuccess(String uuid, String finalJsonString) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid + "" + ", finalJsonString = " + finalJsonString);
        if (this.imageUploadCallback.imageUploadUrlCallback.callback != null) {
            this.imageUploadCallback.imageUploadUrlCallback.callback.onSuccess(uuid, this.accessUrl, this.jsonInfo);
        }
    }
}
