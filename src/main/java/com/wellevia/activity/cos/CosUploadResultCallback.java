/*
 * Handles the storage upload's outcome for one image request started by UploadUrlCallback, reading
 * that object's uuid, bean, manager and caller callback. On success it takes the access URL and
 * JSON from the result and optionally reports the upload. When the result's isUploadUrl flag is 1,
 * it asks the server to record the asset; for any other value it reports success at once. A
 * failure removes a cached rule entry, is passed on with its code unchanged and is optionally
 * reported; progress goes only to callbacks that accept it.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

/**
 * 上传结果回调
 */
class CosUploadResultCallback extends CosTaskCallBack<UploadResult> {
    final UploadUrlCallback uploadUrlCallback;
    /**
     * Flag from the path rule: when it is 1, UploadCheckResultCallback fails the request if the
     * server check fails; for any other value it still reports success.
     */
    final int mustUpload;
    final boolean enableLog;

    CosUploadResultCallback(UploadUrlCallback uploadUrlCallback, int mustUpload, boolean enableLog) {
        this.uploadUrlCallback = uploadUrlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String accessUrl = "";
        String jsonString = "";
        // The JSON is taken only when the access URL is non-empty, so a result with JSON but no
        // URL yields two empty strings.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            accessUrl = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage tempUrl = " + accessUrl + ", jsonString = " + jsonString + ", mustUpload = " + mustUpload);

        String finalAccessUrl = accessUrl;
        String finalJsonString = jsonString;

        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            if (enableLog) {
                // The report passes an empty second argument and the image type constant, marked
                // as not a video.
                uploadUrlCallback.uploadManager.bizManager.reportUploadSuccess(uploadUrlCallback.uploadBean, "", CosUploadSigner.TYPE_IMAGE, false);
            }

            // With flag 1, success reaches the caller only after the asset notification returns,
            // through UploadCheckResultCallback; any other value reports success here directly.
            if (uploadResult.isUploadUrl == 1) {
                ActivityNetApi.uploadAssetAndNotify(uploadUrlCallback.uuid, accessUrl, uploadUrlCallback.uploadBean.businessType, uploadUrlCallback.uploadBean.appId,
                        new UploadCheckResultCallback(this, finalAccessUrl, finalJsonString));
            } else {
                if (uploadUrlCallback.callback != null) {
                    uploadUrlCallback.callback.onSuccess(uploadUrlCallback.uuid, finalAccessUrl, finalJsonString);
                }
            }
        } else {
            if (uploadUrlCallback.callback != null) {
                uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, -502,
                        "CosManager.uploadImage onFail, uploadResult is null");
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + code + ", s = " + msg);
        if (uploadUrlCallback.uploadManager.bizManager != null) {
            // The key is the current SDK token joined directly with the business type; for
            // example, token "t1" and type "headPicture" give "t1headPicture".
            uploadUrlCallback.uploadManager.bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + uploadUrlCallback.uploadBean.businessType, code, msg);
        }
        if (uploadUrlCallback.callback != null) {
            uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, code,
                    "CosManager.uploadImage onFail, cos : " + msg);
        }

        if (enableLog) {
            uploadUrlCallback.uploadManager.bizManager.reportUploadFailure(uploadUrlCallback.uploadBean, CosUploadSigner.TYPE_IMAGE, false, code, msg);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // Only callbacks that also implement the progress interface receive progress; for others,
        // only the log line below runs.
        if (uploadUrlCallback.callback instanceof ICosUploadProgressParamCallback) {
            ICosUploadProgressParamCallback progressCallback = (ICosUploadProgressParamCallback) uploadUrlCallback.callback;
            progressCallback.onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target
                + ", uuid = " + uploadUrlCallback.uuid);
    }
}
