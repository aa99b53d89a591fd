/*
 * Routes the outcome of a file upload started by FileUploadUrlCallback. The caller's callback gets
 * the uuid with the access url or the error. The business manager gets success or failure reports
 * when the rule enables logging, and on failure it is asked to drop the denied rule keyed by token
 * plus business type. After a success whose result has isUploadUrl 1 and a non-empty uuid, the
 * address is also reported to the server through ActivityNetApi, and FileUploadReportCallback only
 * logs the reply. Progress goes to callbacks that implement ICosUploadProgressCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class FileUploadTaskCallback extends CosTaskCallBack<UploadResult> {

    final boolean enableLog;

    final FileUploadUrlCallback fileUploadUrlCallback;

    /**
     * Taken from the rule's getIsMustUpload; this class only logs it, and it never changes the
     * outcome.
     */
    final int mustUpload;

    FileUploadTaskCallback(FileUploadUrlCallback fileUploadUrlCallback, int mustUpload, boolean enableLog) {
        super();
        this.fileUploadUrlCallback = fileUploadUrlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        // Stays empty when the result or its accessUrl is missing, so onSuccess can be called with
        // an empty address; a null result is not treated as a failure here.
        String address = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            address = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + address + ", mustUpload = " + mustUpload);
        if (this.fileUploadUrlCallback.callback != null) {
            // The caller is told before the server report is enqueued, so it never waits on that
            // report.
            this.fileUploadUrlCallback.callback.onSuccess(this.fileUploadUrlCallback.uuid, address);
        }
        if (this.enableLog) {
            // 3 is the file upload type
            this.fileUploadUrlCallback.uploadManager.bizManager.reportUploadSuccess(this.fileUploadUrlCallback.bean, address, CosUploadSigner.TYPE_FILE, false);
        }
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // An empty uuid skips the server report even when isUploadUrl is 1.
            if (!TextUtils.isEmpty(this.fileUploadUrlCallback.uuid) && uploadResult.isUploadUrl == 1) {
                ActivityNetApi.buildAssetPutCall(this.fileUploadUrlCallback.context, this.fileUploadUrlCallback.uuid, address, this.fileUploadUrlCallback.bean.businessType, this.fileUploadUrlCallback.bean.appId).enqueue(new FileUploadReportCallback(this));
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + code + ", s = " + msg);
        if (this.fileUploadUrlCallback.uploadManager.bizManager != null) {
            // The key is the SDK token joined to the business type, and the error code and message
            // go with it.
            this.fileUploadUrlCallback.uploadManager.bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + this.fileUploadUrlCallback.bean.businessType, code, msg);
        }
        if (this.fileUploadUrlCallback.callback != null) {
            this.fileUploadUrlCallback.callback.onFail(this.fileUploadUrlCallback.uuid, code, "CosManager.uploadFile onFail, cos : " + msg);
        }
        if (enableLog) {
            this.fileUploadUrlCallback.uploadManager.bizManager.reportUploadFailure(this.fileUploadUrlCallback.bean, CosUploadSigner.TYPE_FILE, false, code, msg);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // instanceof is false for a null callback, so progress is silently dropped without a
        // separate null check.
        if (this.fileUploadUrlCallback.callback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) this.fileUploadUrlCallback.callback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + complete + ", target = " + target + ", uuid = " + this.fileUploadUrlCallback.uuid);
    }
}
