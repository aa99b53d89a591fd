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
        CosBytesDownloadCallback bytesCallback = this.imageSaveTask.bytesCallback;
        UploadAndDownloadManager manager = bytesCallback.uploadManager;
        ICosDownloadCallback callback = bytesCallback.callback;
        CosDownloadBean bean = bytesCallback.bean;
        String filePath = this.imageSaveTask.filePath;
        byte[] bytes = bytesCallback.uploadManager.EMPTY_BYTES;
        manager.onSuccess(callback, bean, filePath, bytes, this.imageSaveTask.bytesCallback.releaseLatch, this.imageSaveTask.bytesCallback.latch);
    }
}
