/*
 * Answers the cache write of a COS download. With no caller path, it reports success with the
 * cached file path, or failure with -502. With a caller path, it reports nothing, because the
 * background save answers instead.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * 缓存图片回调
 */
class CosImageCacheCallback implements Callback {
    private final CosBytesDownloadCallback parent;
    /**
     * True when the bean had a non-empty filePath at the time the download finished.
     */
    private final boolean hasPath;

    CosImageCacheCallback(CosBytesDownloadCallback parent, boolean hasPath) {
        this.parent = parent;
        this.hasPath = hasPath;
    }

    @Override
    public void onFail(String key, String e) {
        if (!hasPath) {
            parent.manager.callbackOnFail(parent.callback, parent.downloadBean, -502,
                    "ImageCacheManager cache fail, ImageCacheManager : " + e, parent.flag, parent.latch);
        }
    }

    @Override
    public void onSuccess(String key, String filePath, byte[] bytes) {
        Logger.d("ImageCacheManager onSuccess filePath=" + filePath);
        if (!hasPath) {
            // A path that is not on disk counts as a cache failure. Success passes EMPTY_BYTES,
            // not the image bytes, since the caller asked for a file.
            if (new File(filePath).exists()) {
                parent.manager.callbackOnSuccess(parent.callback, parent.downloadBean, filePath, parent.manager.EMPTY_BYTES,
                        parent.flag, parent.latch);
            } else {
                Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
                parent.manager.callbackOnFail(parent.callback, parent.downloadBean, -502, "ImageCacheManager cache fail",
                        parent.flag, parent.latch);
            }
        }
    }
}
