/*
 * Decides how the caller is answered once COS returns image bytes for a resolved URL. Empty
 * results fail with -502. Callers that need no file get the bytes after they are cached. Callers
 * that need a file get either a background save to their own path or, with no path given, the file
 * written by the image cache. CosImageSaveTask and CosImageCacheCallback read this object's
 * fields, so these fields hold the state of one request.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class CosBytesDownloadCallback extends CosTaskCallBack<byte[]> {
    final CosDownloadBean downloadBean;
    final ICosDownloadCallback callback;
    final String uuid;
    final Context context;
    /**
     * Passed unchanged, together with latch, to every success or failure call on the manager.
     */
    final boolean flag;
    final UploadAndDownloadManager manager;

    final CountDownLatch latch;

    /**
     * 缓存key
     */
    final String cacheKey;

    CosBytesDownloadCallback(UploadAndDownloadManager manager, CosDownloadBean downloadBean, String uuid, Context context,
                             ICosDownloadCallback callback, boolean flag, CountDownLatch latch, String cacheKey) {
        this.manager = manager;
        this.downloadBean = downloadBean;
        this.uuid = uuid;
        this.context = context;
        this.callback = callback;
        this.flag = flag;
        this.latch = latch;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue resultUrl onSuccess bytes = " + bytes + ", needFilePath = " + downloadBean.needFilePath + ", bean.filePath = " + downloadBean.filePath + ", finalUUID = " + uuid);
        if (bytes != null && bytes.length > 0) {
            if (downloadBean.needFilePath) {
                // hasPath decides who reports. With a path, the background save answers and the
                // cache callback stays silent; without one, the cache callback answers.
                boolean hasPath = !TextUtils.isEmpty(downloadBean.filePath);
                if (hasPath) {
                    // Builds the target path from the bean's filePath and url. The parent
                    // directory must exist before the write is queued.
                    String namedFilePath = manager.downloadFileCache.resolvePath(context, downloadBean.filePath, downloadBean.url);
                    File file = new File(namedFilePath);
                    Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFilePath = " + namedFilePath);
                    if (FileUtils2.ensureDirectory(file.getParentFile())) {
                        // 如果文件已经存在，会进行覆盖
                        // Image对象在内存中，保存到本地，这里在子线程中，会调用FileOutputStream.write方法
                        ThreadUtils.runOnBackground(new CosImageSaveTask(this, namedFilePath, file, bytes));
                    } else {
                        // If the directory cannot be made, the failure is reported here and no
                        // save is queued. The cache write below still runs.
                        manager.callbackOnFail(callback, downloadBean, -502, "Image downloadBytes : " + namedFilePath + " mkdir fail.",
                                flag, latch);
                    }
                }

                // This runs in both hasPath cases, so the bytes are cached even when they are also
                // saved to the caller's path.
                ImageCacheManager.getInstance().putWithCallback(cacheKey, downloadBean.url, bytes, new CosImageCacheCallback(this, hasPath));
            } else {
                ImageCacheManager.getInstance().putBytes(cacheKey, bytes);
                // The caller gets the bytes and an empty path string.
                manager.callbackOnSuccess(callback, downloadBean, "", bytes, flag, latch);
            }
        } else {
            manager.callbackOnFail(callback, downloadBean, -502, "downloadResult is wrong", flag, latch);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosRequestQueue resultUrl onFail i = " + code + ", s = " + msg);
        if (manager.bizManager != null) {
            // The denied-rule key is the token joined directly to the business type.
            manager.bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + downloadBean.businessType, code, msg);
        }
        // The COS code is passed to the caller as is, not replaced by -502.
        manager.callbackOnFail(callback, downloadBean, code, "CosManager.downloadBytes resultUrl onFail, cos : " + msg, flag,
                latch);
    }

    @Override
    public void onProgress(long complete, long target) {
        Logger.e("UploadAndDownloadManager CosManager downloadImageFromCos onProgress complete = " + complete + ", target = " + target
                + ", uuid = " + uuid);
    }
}
