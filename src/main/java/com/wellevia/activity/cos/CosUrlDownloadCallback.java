/*
 * Receives the result of downloading an image by URL into the image cache, and falls back to a COS
 * download when that fails. On success it settles the bean's uuid. It then either reports the
 * cached path and bytes as they are, or copies the bytes to the caller's named path through a
 * background UrlImageSaveTask, whose result runnables report to the caller. The objectKey, bucket,
 * retryCount, folder and fileNameKey fields are kept only to be passed to the fallback call in
 * onFail.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.ImageDownloadListener;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 下载连接回调，如果失败，会尝试通过cos进行重试
 */
class CosUrlDownloadCallback implements ImageDownloadListener {

    /**
     * This field, together with callback, flag, manager and latch, is read by UrlImageSaveTask and
     * its result runnables through their parent reference.
     */
    final CosDownloadBean downloadBean;
    final ICosDownloadCallback callback;
    private final Context appContext;
    final boolean flag;
    final UploadAndDownloadManager manager;

    final CountDownLatch latch;

    private final String objectKey;
    private final String bucket;
    private final int retryCount;
    private final String folder;
    private final String fileNameKey;


    CosUrlDownloadCallback(UploadAndDownloadManager manager, CosDownloadBean downloadBean, Context appContext,
                           ICosDownloadCallback callback, boolean flag, CountDownLatch latch,
                           String objectKey, String bucket, int retryCount, String folder,
                           String fileNameKey) {
        this.manager = manager;
        this.downloadBean = downloadBean;
        this.appContext = appContext;
        this.callback = callback;
        this.flag = flag;
        this.latch = latch;
        this.objectKey = objectKey;
        this.bucket = bucket;
        this.retryCount = retryCount;
        this.folder = folder;
        this.fileNameKey = fileNameKey;
    }

    @Override
    public void onSuccess(String key, final String path, final byte[] result) {
        Logger.d("UploadAndDownloadManager downloadImageUrl ImageCacheManager onSucceed.");
        String finalUUID = downloadBean.uuid;
        // An existing uuid is kept; otherwise the cache key is used, and failing that the
        // customFileName. For example, an empty uuid with key "k9" gives "k9". The result is
        // written back to the bean.
        if (TextUtils.isEmpty(finalUUID)) {
            if (TextUtils.isEmpty(key)) {
                finalUUID = downloadBean.customFileName;
            } else {
                finalUUID = key;
            }
        }
        downloadBean.uuid = finalUUID;
        Logger.d("UploadAndDownloadManager downloadImageUrl filePath. bean.needFilePath = " + downloadBean.needFilePath + ", bean.filePath = " + downloadBean.filePath + ", path = " + path
                + ", isEnableCalculateTime = " + downloadBean.isEnableCalculateTime());
        // A separate copy is made only when a file is wanted and a filePath is given; otherwise
        // the cache's own path is reported.
        if (downloadBean.needFilePath && !TextUtils.isEmpty(downloadBean.filePath)) {
            String namedFilePath = manager.downloadFileCache.resolvePath(appContext, downloadBean.filePath, downloadBean.url);
            final File namedFile = new File(namedFilePath);
            final File downloadedFile = new File(path);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. namedFile.length() = " + namedFile.length());
            // A named file that already exists with the same length as the download is taken as
            // already saved and is not rewritten; the reported path is then the named one.
            if (namedFile.exists() && namedFile.length() == downloadedFile.length()) {
                // This shortcut reports the downloaded bytes, while a fresh save reports
                // EMPTY_BYTES.
                manager.callbackOnSuccess(callback, downloadBean, namedFilePath, result, flag, latch);
                return;
            }
            Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + namedFile.getParentFile());
            // If the directory cannot be created, the request fails with -502 and nothing is
            // saved.
            if (FileUtils2.ensureDirectory(namedFile.getParentFile())) {
                // The task writes the bytes from the cache result; it does not copy the file at
                // path.
                ThreadUtils.runOnBackground(new UrlImageSaveTask(this, namedFilePath, namedFile, result));
            } else {
                manager.callbackOnFail(callback, downloadBean, -502, "Image downloadBytes : " + namedFilePath + " mkdir fail.",
                        flag, latch);
            }
        } else {
            // The path and bytes are reported exactly as the cache gave them.
            manager.callbackOnSuccess(callback, downloadBean, path, result, flag, latch);
        }
    }

    @Override
    public void onFail(String url) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + url + ", bean.url = " + downloadBean.url);
        // On URL failure, the same bean, callback and latch are handed to a COS download, so the
        // caller is answered through that path instead.
        manager.downloadImageFromCos(appContext, objectKey, downloadBean.url, bucket, retryCount,
                downloadBean, folder, fileNameKey, callback, latch);
    }
}
