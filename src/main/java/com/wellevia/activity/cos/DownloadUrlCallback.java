/*
 * Handles the server reply to a download url request made for a uuid. A non-empty url is stored on
 * the bean and followed by a rule lookup whose DownloadRuleCallback starts the download. An empty
 * url or a network error ends the download with a failure. The class keeps every argument the
 * later download call needs, plus the release flag and latch that go with each failure report.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;

class DownloadUrlCallback implements CosRequestQueue.DownloadCallback {

    final Context context;

    /**
     * Passed unchanged to callbackOnFail together with latch.
     */
    final boolean releaseLatch;

    final CountDownLatch latch;

    final ICosDownloadCallback callback;

    final CosDownloadBean bean;

    final int mode;

    final String uuid;

    final String extraInfo;

    final UploadAndDownloadManager uploadManager;

    DownloadUrlCallback(UploadAndDownloadManager uploadManager, CosDownloadBean bean, Context context, int mode, String uuid, String extraInfo, ICosDownloadCallback callback, boolean releaseLatch, CountDownLatch latch) {
        this.uploadManager = uploadManager;
        this.bean = bean;
        this.context = context;
        this.mode = mode;
        this.uuid = uuid;
        this.extraInfo = extraInfo;
        this.callback = callback;
        this.releaseLatch = releaseLatch;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable t) {
        // A network error reports -503, which is kept apart from the -502 used when the server
        // answers without a url.
        this.uploadManager.callbackOnFail(this.callback, this.bean, -503, "network request error", this.releaseLatch, this.latch);
    }

    @Override
    public void onSuccess(String result) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + result);
        if (!TextUtils.isEmpty(result)) {
            // The bean is changed in place, so the same bean that later goes to
            // downloadImageInternal carries this url.
            bean.url = result;
            uploadManager.bizManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new DownloadRuleCallback(this));
        } else {
            // An empty or null reply ends here, and no rule lookup or download is started.
            uploadManager.callbackOnFail(callback, bean, -502, "uuid: can't get url from server", releaseLatch, latch);
        }
    }
}
