/*
 * Receives the outcome of an image upload started by ImageUploadUrlCallback. A result with
 * isUploadUrl 1 is sent to the server through uploadAssetAndNotify, and the caller hears back only
 * through ImageCheckCallback; other results go straight to the caller with the access url and json
 * info. A null result is reported as failure -502. Failures ask the manager to drop the denied
 * rule for token plus business type and are reported when logging is on. Progress reaches
 * callbacks that implement ICosUploadProgressParamCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class ImageUploadCallback extends CosTaskCallBack<UploadResult> {

    final boolean enableLog;

    /**
     * The rule's getIsMustUpload value; ImageCheckCallback reads it to decide whether a failed
     * server check fails the upload.
     */
    final int mustUpload;

    final ImageUploadUrlCallback imageUploadUrlCallback;

    ImageUploadCallback(ImageUploadUrlCallback imageUploadUrlCallback, int mustUpload, boolean enableLog) {
        super();
        this.imageUploadUrlCallback = imageUploadUrlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager uploadImage CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String address = "";
        String jsonString = "";
        // jsonInfo is read only when accessUrl is non-empty, so a result without a url gives an
        // empty address and empty json even if it holds json info.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            address = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
            Logger.d("UploadAndDownloadManager uploadImage uploadResult.accessUrl = " + uploadResult.accessUrl + ", jsonString = " + jsonString);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage tempUrl" + uploadResult + ", mustUpload = " + this.mustUpload);
        // A null result is a failure here, whereas the file upload reports success with an empty
        // address.
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // The success report gets the raw uploadResult.accessUrl, while the caller gets the
            // empty-defaulted address.
            if (this.enableLog) {
                // 1 is the image upload type
                this.imageUploadUrlCallback.uploadManager.bizManager.reportUploadSuccess(this.imageUploadUrlCallback.bean, uploadResult.accessUrl, CosUploadSigner.TYPE_IMAGE, false);
            }
            // With isUploadUrl 1 the caller is not told here and waits for ImageCheckCallback; any
            // other value, such as 0, answers at once. Unlike the file upload, an empty uuid does
            // not skip the notice.
            if (uploadResult.isUploadUrl == 1) {
                ActivityNetApi.uploadAssetAndNotify(this.imageUploadUrlCallback.uuid, address, this.imageUploadUrlCallback.bean.businessType, this.imageUploadUrlCallback.bean.appId, new ImageCheckCallback(this, address, jsonString));
            } else if (this.imageUploadUrlCallback.callback != null) {
                this.imageUploadUrlCallback.callback.onSuccess(this.imageUploadUrlCallback.uuid, address, jsonString);
            }
        } else if (this.imageUploadUrlCallback.callback != null) {
            this.imageUploadUrlCallback.callback.onFail(this.imageUploadUrlCallback.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + code + ", s = " + msg);
        if (this.imageUploadUrlCallback.uploadManager.bizManager != null) {
            // The key is the SDK token joined to the business type, as in the file upload.
            this.imageUploadUrlCallback.uploadManager.bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + this.imageUploadUrlCallback.bean.businessType, code, msg);
        }
        if (this.imageUploadUrlCallback.callback != null) {
            this.imageUploadUrlCallback.callback.onFail(this.imageUploadUrlCallback.uuid, code, "CosManager.uploadImage onFail, cos : " + msg);
        }
        if (enableLog) {
            this.imageUploadUrlCallback.uploadManager.bizManager.reportUploadFailure(this.imageUploadUrlCallback.bean, CosUploadSigner.TYPE_IMAGE, false, code, msg);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // The image upload tests for ICosUploadProgressParamCallback, not the
        // ICosUploadProgressCallback used for files; a null callback fails instanceof and gets
        // nothing.
        if (this.imageUploadUrlCallback.callback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) this.imageUploadUrlCallback.callback).onProgress(complete, target);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + this.imageUploadUrlCallback.uuid);
    }
}
