/*
 * Continues an image upload once an upload url has been fetched. It requires some path and a
 * cached rule for the business type. When the bean asks for a watermark, it also needs a complete
 * set of placement values in that rule. It then starts CosManager.uploadImage on the file path,
 * with a request that includes the watermark url built from the bean and rule. ImageUploadCallback
 * gets the result and reaches back into this object for the caller, uuid, bean and manager; any
 * check that fails reports to the caller and stops before an upload.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class ImageUploadUrlCallback implements ICosGetUploadUrlCallback {

    final Context context;

    final ICosUploadParamCallback callback;

    final CosUploadBean bean;

    final GameUserInfo userInfo;

    final UploadAndDownloadManager uploadManager;

    final String uuid;

    final String filePath;

    ImageUploadUrlCallback(UploadAndDownloadManager uploadManager, CosUploadBean bean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo userInfo, String filePath) {
        this.uploadManager = uploadManager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int code, String msg) {
        if (this.callback != null) {
            this.callback.onFail(this.uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Either the fetched url or the bean's uploadUrl is enough; only when both are empty does
        // it fail with -503.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
        } else {
            String fullPathPrefix = url;
            Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + this.bean.uploadUrl);
            CosUploadPathRule cosUploadPathRule = this.uploadManager.bizManager.getCachedRule(this.bean.businessType);
            // A missing cached rule fails with -503 before any watermark check.
            if (cosUploadPathRule == null) {
                if (this.callback != null) {
                    this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                }
            } else {
                // Only an isEnableLog value of 1 turns on upload reporting.
                boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
                // a water mark needs every placement parameter of the rule
                if (TextUtils.isEmpty(this.bean.waterMark) || !TextUtils.isEmpty(cosUploadPathRule.getGravity()) && !TextUtils.isEmpty(cosUploadPathRule.getDx()) && !TextUtils.isEmpty(cosUploadPathRule.getDy()) && !TextUtils.isEmpty(cosUploadPathRule.getDissolve()) && !TextUtils.isEmpty(cosUploadPathRule.getBlogo())) {
                    int isMustUpload = cosUploadPathRule.getIsMustUpload();
                    // The bean's uploadUrl wins over the fetched url, just as in the file upload.
                    String pathPrefix = !TextUtils.isEmpty(this.bean.uploadUrl) ? this.bean.uploadUrl : fullPathPrefix;
                    Logger.d("UploadAndDownloadManager CosManager uploadImage filePath start.");
                    // Unlike the file upload, this reads from filePath and passes the result of
                    // buildWatermarkUrl, made from the bean's waterMark and watermarkRuleExtend
                    // with the rule, where files pass an empty string.
                    CosManager.getInstance().uploadImage(context, UploadAndDownloadManager.getInstance().buildUploadRequestParamFull(this.bean, this.userInfo, "", this.uploadManager.bizManager.buildUrl(cosUploadPathRule.getHost(), pathPrefix), this.uploadManager.buildWatermarkUrl(this.bean.waterMark, this.bean.watermarkRuleExtend, cosUploadPathRule), "", 0, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), this.uploadManager.bizManager.toRuleConfig(cosUploadPathRule)), this.filePath, new ImageUploadCallback(this, isMustUpload, enableLog));
                } else if (this.callback != null) {
                    this.callback.onFail(this.uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                }
            }
        }
    }
}
