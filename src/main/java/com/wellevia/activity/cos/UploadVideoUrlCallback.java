/*
 * Handles the result of fetching an upload URL for a video and, if it succeeds, starts the COS
 * video upload. It resolves the path and the cached path rule in the same way as the file flow. It
 * adds one check: a watermark request needs every watermark field of the rule. Once that passes it
 * builds the request, including a watermark URL from the manager, and calls CosManager.uploadVideo
 * with an UploadVideoCallback that reads this object's fields.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class UploadVideoUrlCallback implements ICosGetUploadUrlCallback {
    final UploadAndDownloadManager manager;

    /**
     * There is no file path argument; the upload later reads the path from bean.filePath.
     */
    UploadVideoUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadVideoParamCallback callback, String uuid, Context context, GameUserInfo userInfo) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onFail(int code, String msg) {
        // A URL-fetch failure is only forwarded; nothing is reported and no rule is removed.
        if (callback != null)
        {
            callback.onFail(uuid, code, (new StringBuilder()).append("CosManager.uploadVideoFromPath getCosUploadUrl onFail, msg : ").append(msg).toString());
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void onSuccess(String url) {
        // This fails with -503 only when both the fetched url and bean.uploadUrl are empty. With a
        // null callback the method returns silently and nothing is uploaded.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl))
        {
            if (callback != null)
            {
                callback.onFail(uuid, -503, "CosManager.uploadVideoFromPath getCosUploadUrl url is empty. ");
                return;
            }
        } else
        {
            Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl onSuccess. url = ").append(url).append(", pathPrefix = ").append(bean.uploadUrl).toString());
            // The rule is looked up by the bean's business type; without it there is no host, ACL
            // or cloud type, so the flow fails with -503.
            CosUploadPathRule cosUploadPathRule = manager.bizManager.getCachedRule(bean.businessType);
            if (cosUploadPathRule == null)
            {
                if (callback != null)
                {
                    callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                    return;
                }
            } else
            {
                boolean shouldReport;
                if (cosUploadPathRule.isEnableLog() == 1)
                {
                    shouldReport = true;
                } else
                {
                    shouldReport = false;
                }
                // The check applies only when bean.waterMark is non-empty. Then gravity, dx, dy,
                // dissolve and blogo on the rule must all be non-empty, and one empty field, such
                // as dy, fails the upload with -502.
                if (!TextUtils.isEmpty(bean.waterMark) && (TextUtils.isEmpty(cosUploadPathRule.getGravity()) || TextUtils.isEmpty(cosUploadPathRule.getDx()) || TextUtils.isEmpty(cosUploadPathRule.getDy()) || TextUtils.isEmpty(cosUploadPathRule.getDissolve()) || TextUtils.isEmpty(cosUploadPathRule.getBlogo())))
                {
                    if (callback != null)
                    {
                        callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                        return;
                    }
                } else
                {
                    int mustUpload = cosUploadPathRule.getIsMustUpload();
                    // A non-empty bean.uploadUrl replaces the fetched url before buildUrl joins it
                    // with the rule's host.
                    if (!TextUtils.isEmpty(bean.uploadUrl))
                    {
                        url = bean.uploadUrl;
                    }
                    Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo start.");
                    // The watermark URL is built from the bean's watermark, its rule extension and
                    // the path rule. It is passed even when bean.waterMark is empty.
                    CosManager.getInstance().uploadVideo(context, UploadAndDownloadManager.getInstance().buildUploadRequestParamFull(bean, userInfo, "", manager.bizManager.buildUrl(cosUploadPathRule.getHost(), url), manager.buildWatermarkUrl(bean.waterMark, bean.watermarkRuleExtend, cosUploadPathRule), "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), manager.bizManager.toRuleConfig(cosUploadPathRule)), bean.filePath, new UploadVideoCallback(this, mustUpload, shouldReport));
                    return;
                }
            }
        }
    }

    final CosUploadBean bean;
    final ICosUploadVideoParamCallback callback;
    final Context context;
    final GameUserInfo userInfo;
    final String uuid;
}
