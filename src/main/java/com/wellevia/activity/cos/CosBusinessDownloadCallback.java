/*
 * Handles the COS byte download for a business-type image. A null or empty result fails with -502.
 * Otherwise the bytes go into the image cache: either as plain bytes, reported at once, or through
 * putWithCallback, whose answer BusinessImageCacheCallback reports. A COS failure first drops a
 * denied rule, then is reported with the COS code passed through.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

/**
 * 下载业务类型的图片回调
 * 如果失败的话回调外部
 */
class CosBusinessDownloadCallback extends CosTaskCallBack<byte[]> {

    /**
     * The request state is shared with BusinessImageCacheCallback, which reads the manager, bean,
     * callback, flag and latch through this reference.
     */
    final ImageDownloadCallback parent;

    CosBusinessDownloadCallback(ImageDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue businessType onSuccess bytes = " + bytes
                + ", needFilePath = " + parent.bean.needFilePath);
        // A zero-length array is treated the same as null and falls to the -502 failure.
        if (bytes != null && bytes.length > 0) {
            if (parent.bean.needFilePath) {
                // No report is sent here; the cache callback answers once the cache write
                // finishes.
                ImageCacheManager.getInstance().putWithCallback(parent.extra, parent.bean.url, bytes, new BusinessImageCacheCallback(this));
            } else {
                ImageCacheManager.getInstance().putBytes(parent.extra, bytes);
                // Without a file, the caller gets the raw bytes and an empty path string.
                parent.uploadManager.callbackOnSuccess(parent.callback, parent.bean, "", bytes, parent.flag, parent.latch);
                return;
            }
        } else {
            parent.uploadManager.callbackOnFail(parent.callback, parent.bean, -502, "downloadResult is wrong", parent.flag, parent.latch);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosRequestQueue businessType onFail i = " + code + ", s = " + msg);
        if (parent.uploadManager.bizManager != null) {
            // The rule key is the token joined directly to the business type, with no separator.
            // For example, token "t1" and type 5 give "t15".
            parent.uploadManager.bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + parent.bean.businessType, code, msg);
        }
        parent.uploadManager.callbackOnFail(parent.callback, parent.bean, code,
                "CosManager.downloadBytes uniFileName onFail, cos : " + msg, parent.flag, parent.latch);
    }
}
