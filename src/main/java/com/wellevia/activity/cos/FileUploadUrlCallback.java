/*
 * Continues a file upload once an upload url has been fetched. It checks that some path is present
 * and reads the cached rule for the bean's business type. It then starts CosManager.uploadFile on
 * the byte data, with a request built from the bean, the user info, the rule host plus path
 * prefix, and the rule's ACL, cloud type and config. The result goes to FileUploadTaskCallback,
 * which reaches back into this object for the caller, uuid, bean and manager. Any check that fails
 * before the upload reports to the caller and stops.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class FileUploadUrlCallback implements ICosGetUploadUrlCallback {

    final Context context;

    final ICosUploadCallback callback;

    final CosUploadBean bean;

    final GameUserInfo userInfo;

    final UploadAndDownloadManager uploadManager;

    final String uuid;

    final byte[] fileData;

    FileUploadUrlCallback(UploadAndDownloadManager uploadManager, CosUploadBean bean, ICosUploadCallback callback, String uuid, Context context, GameUserInfo userInfo, byte[] fileData) {
        this.uploadManager = uploadManager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.fileData = fileData;
    }

    @Override
    public void onFail(int code, String msg) {
        if (this.callback != null) {
            this.callback.onFail(this.uuid, code, "CosManager.uploadFile getCosUploadUrl onFail, " + "msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails only when both the fetched url and the bean's own uploadUrl are empty; either one
        // alone is enough to go on.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
        } else {
            String fullPathPrefix = url;
            Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + this.bean.uploadUrl);
            CosUploadPathRule cosUploadPathRule = this.uploadManager.bizManager.getCachedRule(this.bean.businessType);
            if (cosUploadPathRule != null) {
                int isMustUpload = cosUploadPathRule.getIsMustUpload();
                // isEnableLog returns a number, and only 1 turns on the success and failure
                // reports.
                boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
                // A uploadUrl given on the bean wins over the fetched url. For example, uploadUrl
                // "a/b" with url "x/y" uploads under "a/b", while an empty uploadUrl uses "x/y".
                String pathPrefix = !TextUtils.isEmpty(this.bean.uploadUrl) ? this.bean.uploadUrl : fullPathPrefix;
                Logger.d("UploadAndDownloadManager uploadFile data start.");
                // The file path passes an empty string where the image path passes a watermark
                // url; the other fields match the image request.
                CosManager.getInstance().uploadFile(context, UploadAndDownloadManager.getInstance().buildUploadRequestParamFull(this.bean, this.userInfo, "", this.uploadManager.bizManager.buildUrl(cosUploadPathRule.getHost(), pathPrefix), "", "", 0, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), this.uploadManager.bizManager.toRuleConfig(cosUploadPathRule)), this.fileData, new FileUploadTaskCallback(this, isMustUpload, enableLog));
            } else if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
        }
    }
}
