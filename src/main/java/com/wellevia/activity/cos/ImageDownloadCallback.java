/*
 * Continues an image download once a download URL has been obtained through CosUploadSigner. An
 * empty URL ends the request with code -501. Otherwise it builds the download request parameters,
 * using the richer form with spam and default pictures when the business manager has a cached rule
 * for the bean's business type. It then starts a byte download whose result goes to a
 * CosBusinessDownloadCallback holding this object, which keeps the request's identity and context
 * for that later step.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.request.DownloadRequestParam;

import java.util.concurrent.CountDownLatch;

/**
 * 图片下载回调
 */
class ImageDownloadCallback implements CosUploadSigner.UrlCallback {
    final UploadAndDownloadManager uploadManager;
    final ICosDownloadCallback callback;
    final String downloadUuid;
    final CosDownloadBean bean;
    final Context context;
    final int requestType;
    final String appId;
    final String ownerId;
    final String downloadKey;
    final String extra;
    final boolean flag;
    final CountDownLatch latch;

    ImageDownloadCallback(UploadAndDownloadManager uploadManager, ICosDownloadCallback callback, String downloadUuid, CosDownloadBean bean, Context context, int requestType, String appId, String ownerId, String downloadKey, String extra, boolean flag, CountDownLatch latch) {
        this.uploadManager = uploadManager;
        this.callback = callback;
        this.downloadUuid = downloadUuid;
        this.bean = bean;
        this.context = context;
        this.requestType = requestType;
        this.appId = appId;
        this.ownerId = ownerId;
        this.downloadKey = downloadKey;
        this.extra = extra;
        this.flag = flag;
        this.latch = latch;
    }

    @Override
    public void onFail(int code, String reason) {
        if (callback != null) {
            // Reports with the bean's uuid, while the empty-URL path below reports with
            // downloadUuid.
            callback.onFail(bean.uuid, code, reason);
        }
    }

    @Override
    public void onResult(String url) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(downloadUuid, -501, "getDownloadUrl error.");
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadImageFromCos businessType downloadBytes start. ");

            DownloadRequestParam downloadRequestParam;
            // A missing business manager and a missing rule both fall back to the basic
            // parameters, so the rule lookups below run only when both exist.
            if (uploadManager.bizManager == null || uploadManager.bizManager.getCachedRule(bean.businessType) == null) {
                downloadRequestParam = uploadManager.buildDownloadParam(context, requestType, bean.businessType, appId, ownerId, bean.uniqueIdentifier);
            } else {
                Logger.d("UploadAndDownloadManager mUploadBySignature getPath bean.businessType = " + bean.businessType);
                String spamPicture = uploadManager.bizManager.getCachedRule(bean.businessType).getSpamPicture();
                String defaultPicture = uploadManager.bizManager.getCachedRule(bean.businessType).getDefaultPicture();
                // The spam and default picture values and the trailing "photo" argument are passed
                // only on this branch; each value comes from its own lookup of the cached rule.
                downloadRequestParam = uploadManager.buildDownloadRequestParam(context, requestType, bean.businessType, appId, ownerId, bean.uniqueIdentifier, spamPicture, defaultPicture, "photo");
            }

            // The outcome of the byte download, success or failure, is delivered through
            // CosBusinessDownloadCallback, not through this method.
            CosManager.getInstance().downloadBytes(context,
                    downloadRequestParam,
                    url,
                    downloadKey,
                    new CosBusinessDownloadCallback(this));

        }
    }
}
