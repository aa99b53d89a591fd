package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

/**
 * Reports that a CosImageSaveTask saved its file. The caller gets the path together with
 * EMPTY_BYTES, so the file location is the payload, not the data.
 */
class DownloadBytesSuccessRunnable implements Runnable {

    final CosImageSaveTask imageSaveTask;

    DownloadBytesSuccessRunnable(CosImageSaveTask imageSaveTask) {
        this.imageSaveTask = imageSaveTask;
    }

    @Override
    public void run() {
        CosBytesDownloadCallback bytesCallback = this.imageSaveTask.parent;
        UploadAndDownloadManager manager = bytesCallback.manager;
        ICosDownloadCallback callback = bytesCallback.callback;
        CosDownloadBean bean = bytesCallback.downloadBean;
        String filePath = this.imageSaveTask.path;
        byte[] bytes = bytesCallback.manager.EMPTY_BYTES;
        manager.callbackOnSuccess(callback, bean, filePath, bytes, bytesCallback.flag, bytesCallback.latch);
    }
}
