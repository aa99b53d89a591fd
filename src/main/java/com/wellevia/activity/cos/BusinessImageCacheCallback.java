/*
 * Turns the image cache's answer for a business-type download that needs a file into one success
 * or failure report to the caller. All request state (manager, callback, bean, flag, latch) is
 * read through the owning download callback's parent.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class BusinessImageCacheCallback implements Callback {

    private final CosBusinessDownloadCallback owner;

    BusinessImageCacheCallback(CosBusinessDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String key, String e) {
        // A cache failure is reported with the local code -502 and carries the cache's own
        // message.
        owner.parent.uploadManager.callbackOnFail(owner.parent.callback, owner.parent.bean, -502,
                "ImageCacheManager cache fail, ImageCacheManager : " + e, owner.parent.flag, owner.parent.latch);
    }

    @Override
    public void onSuccess(String key, String filePath, byte[] bytes) {
        // The reported path is checked on disk, and a path that does not exist is treated as a
        // failed cache write.
        if (new File(filePath).exists()) {
            owner.parent.uploadManager.callbackOnSuccess(owner.parent.callback, owner.parent.bean, filePath, owner.parent.uploadManager.EMPTY_BYTES,
                    owner.parent.flag, owner.parent.latch);
        } else {
            Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
            owner.parent.uploadManager.callbackOnFail(owner.parent.callback, owner.parent.bean, -502,
                    "ImageCacheManager cache fail", owner.parent.flag, owner.parent.latch);
        }
    }
}
