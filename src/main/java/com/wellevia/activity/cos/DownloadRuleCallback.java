/*
 * Continues a download after the business rule lookup started by DownloadUrlCallback answers.
 * Success and failure are handled the same way. Each copies the cached rule's cut rule and log
 * flag onto the download bean when a rule is cached, then starts the real download through
 * downloadImageInternal, using the context, mode, uuid, extra info and callback held by the
 * parent.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

class DownloadRuleCallback implements CosUploadSigner.UrlCallback {

    final DownloadUrlCallback downloadUrlCallback;

    DownloadRuleCallback(DownloadUrlCallback downloaUrlCallback) {
        this.downloadUrlCallback = downloaUrlCallback;
    }

    /**
     * A failed lookup does not end the download: it uses whatever rule is already cached, or
     * leaves the bean's own values when none is cached.
     */
    @Override
    public void onFail(int code, String msg) {
        if (this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType) != null) {
            // An empty cut rule leaves the bean's existing cutRule as it is instead of clearing
            // it.
            if (!TextUtils.isEmpty(this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).getCutRule())) {
                this.downloadUrlCallback.bean.cutRule = this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).getCutRule();
            }
            // The rule's isEnableLog value is passed straight through, without the == 1 test that
            // the upload callbacks apply to it.
            this.downloadUrlCallback.bean.setEnableCalculateTime(this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).isEnableLog());
        }
        this.downloadUrlCallback.uploadManager.downloadImageInternal(this.downloadUrlCallback.context, this.downloadUrlCallback.bean, this.downloadUrlCallback.mode, this.downloadUrlCallback.uuid, this.downloadUrlCallback.extraInfo, this.downloadUrlCallback.callback);
    }

    /**
     * The result string is not read, because the bean's url was already set from the server reply
     * before this lookup began.
     */
    @Override
    public void onResult(String result) {
        if (this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType) != null) {
            if (!TextUtils.isEmpty(this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).getCutRule())) {
                this.downloadUrlCallback.bean.cutRule = this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).getCutRule();
            }
            this.downloadUrlCallback.bean.setEnableCalculateTime(this.downloadUrlCallback.uploadManager.bizManager.getCachedRule(this.downloadUrlCallback.bean.businessType).isEnableLog());
        }
        this.downloadUrlCallback.uploadManager.downloadImageInternal(this.downloadUrlCallback.context, this.downloadUrlCallback.bean, this.downloadUrlCallback.mode, this.downloadUrlCallback.uuid, this.downloadUrlCallback.extraInfo, this.downloadUrlCallback.callback);
    }
}
