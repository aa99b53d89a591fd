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

    final ImageDownloadCallback parent;

    CosBusinessDownloadCallback(ImageDownloadCallback parent) {
        this.parent = parent;
    }

    /**
     * Null or empty bytes fail with -502. When a file is wanted, the cache writes it and
     * BusinessImageCacheCallback reports; otherwise the bytes are cached and returned with an
     * empty path.
     */
    @Override
    public void onSuccess(final byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue businessType onSuccess bytes = " + bytes
                + ", needFilePath = " + parent.downloadBean.needFilePath);
        if (bytes != null && bytes.length > 0) {
            if (parent.downloadBean.needFilePath) {
                ImageCacheManager.getInstance().putWithCallback(parent.cacheKey, parent.downloadBean.url, bytes, new BusinessImageCacheCallback(this));
            } else {
                ImageCacheManager.getInstance().putBytes(parent.cacheKey, bytes);
                parent.manager.callbackOnSuccess(parent.callback, parent.downloadBean, "", bytes, parent.flag, parent.latch);
                return;
            }
        } else {
            parent.manager.callbackOnFail(parent.callback, parent.downloadBean, -502, "downloadResult is wrong", parent.flag, parent.latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue businessType onFail i = " + i + ", s = " + s);
        // Failure goes to the business manager when set, keyed by token plus businessType; the COS
        // error code is passed through unchanged.
        if (parent.manager.bizManager != null) {
            parent.manager.bizManager.reportFail(SdkConfig.getInstance().getToken() + parent.downloadBean.businessType, i, s);
        }
        parent.manager.callbackOnFail(parent.callback, parent.downloadBean, i,
                "CosManager.downloadBytes uniFileName onFail, cos : " + s, parent.flag, parent.latch);
    }
}
