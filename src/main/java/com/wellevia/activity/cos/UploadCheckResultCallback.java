/*
 * Receives the server's answer to the asset notification sent when an upload result has
 * isUploadUrl set to 1. It keeps the access URL and JSON from the storage result and reports those
 * to the caller on success. The uuid given to onSuccess is passed to the caller in place of the
 * request's uuid, while the string it receives is only logged.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.net.RequestCallback;
import com.wellevia.activity.utils.Logger;

/**
 * 上传 check 结果回调
 */
class UploadCheckResultCallback implements RequestCallback {
    final CosUploadResultCallback resultCallback;
    final String accessUrl;
    final String jsonInfo;

    UploadCheckResultCallback(CosUploadResultCallback resultCallback, String accessUrl, String jsonInfo) {
        this.resultCallback = resultCallback;
        this.accessUrl = accessUrl;
        this.jsonInfo = jsonInfo;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + code + ", msg = " + msg);
        // A failed check is fatal only when the rule's mustUpload is 1; any other value, such as
        // 0, treats the stored file as good and reports success with the saved URL and JSON.
        if (resultCallback.mustUpload == 1) {
            if (resultCallback.uploadUrlCallback.callback != null) {
                resultCallback.uploadUrlCallback.callback.onFail(resultCallback.uploadUrlCallback.uuid, code,
                        "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
            }
        } else {
            if (resultCallback.uploadUrlCallback.callback != null) {
                resultCallback.uploadUrlCallback.callback.onSuccess(resultCallback.uploadUrlCallback.uuid, accessUrl, jsonInfo);
            }
        }
    }

    @Override
    public void onSuccess(final String uuid, final String finalJsonString) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid
                + ", finalJsonString = " + finalJsonString);
        if (resultCallback.uploadUrlCallback.callback != null) {
            resultCallback.uploadUrlCallback.callback.onSuccess(uuid, accessUrl, jsonInfo);
        }
    }
}
