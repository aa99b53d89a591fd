/*
 * Continues an image upload after the upload URL request returns, and builds the storage upload
 * from it. It needs either the returned URL or the bean's own uploadUrl, a cached path rule for
 * the business type, and complete watermark settings when a watermark is requested. Each missing
 * piece ends the request with a negative code. It then builds the full request parameters and
 * uploads the given bytes through the storage manager, passing itself, the rule's mustUpload flag
 * and its log switch to CosUploadResultCallback, which reads this object's uuid, bean, manager and
 * callback.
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

/**
 * 获取上传地址回调
 */
class UploadUrlCallback implements ICosGetUploadUrlCallback {
    final UploadAndDownloadManager uploadManager;
    final CosUploadBean uploadBean;
    final ICosUploadParamCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    final byte[] fileBytes;

    UploadUrlCallback(UploadAndDownloadManager uploadManager, CosUploadBean uploadBean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo userInfo, byte[] fileBytes) {
        this.uploadManager = uploadManager;
        this.uploadBean = uploadBean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.fileBytes = fileBytes;
    }

    @Override
    public void onFail(int code, String msg) {
        if (callback != null) {
            callback.onFail(uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String uploadUrl) {
        // The request fails only when both are empty; for example, an empty returned URL with a
        // non-empty bean uploadUrl still proceeds, because the bean's value becomes the path
        // prefix below.
        if (TextUtils.isEmpty(uploadUrl) && TextUtils.isEmpty(uploadBean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
        } else {
            Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + uploadUrl + ", pathPrefix = " + uploadBean.uploadUrl);

            // The rule must already be cached by the business manager, since nothing here loads
            // it; a missing entry fails with -503.
            CosUploadPathRule cosUploadPathRule = uploadManager.bizManager.getCachedRule(uploadBean.businessType);
            if (cosUploadPathRule == null) {
                if (callback != null) {
                    callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                }
                return;
            }

            // Only the value 1 turns on upload reporting; any other value leaves it off.
            boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
            // a watermark needs all of its rule parameters
            boolean isWaterMarkInvalid = !TextUtils.isEmpty(uploadBean.waterMark)
                    && (TextUtils.isEmpty(cosUploadPathRule.getGravity()) ||
                    TextUtils.isEmpty(cosUploadPathRule.getDx()) ||
                    TextUtils.isEmpty(cosUploadPathRule.getDy()) ||
                    TextUtils.isEmpty(cosUploadPathRule.getDissolve()) ||
                    TextUtils.isEmpty(cosUploadPathRule.getBlogo()));

            if (isWaterMarkInvalid) {
                if (callback != null) {
                    callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                }
                return;
            }

            // The bean's uploadUrl takes precedence over the returned URL when it is non-empty;
            // buildUrl then joins the chosen prefix with the rule's host.
            int mustUpload = cosUploadPathRule.getIsMustUpload();
            String pathPrefix = uploadBean.uploadUrl;
            if (TextUtils.isEmpty(pathPrefix)) {
                pathPrefix = uploadUrl;
            }

            Logger.d("UploadAndDownloadManager CosManager uploadImage data start.");
            // The parameters are built through the singleton instance, while the watermark URL,
            // target URL and rule config come from the stored manager; fixed empty strings and 0L
            // fill the remaining arguments.
            CosManager.getInstance().uploadImage(context,
                    UploadAndDownloadManager.getInstance().buildUploadRequestParamFull(uploadBean,
                            userInfo,
                            "",
                            uploadManager.bizManager.buildUrl(cosUploadPathRule.getHost(), pathPrefix),
                            uploadManager.buildWatermarkUrl(uploadBean.waterMark, uploadBean.watermarkRuleExtend, cosUploadPathRule),
                            "",
                            0L,
                            cosUploadPathRule.getBucketAcl(),
                            cosUploadPathRule.getCloudType(),
                            uploadManager.bizManager.toRuleConfig(cosUploadPathRule)),

                    fileBytes,

                    new CosUploadResultCallback(this, mustUpload, enableLog));
        }
    }
}
