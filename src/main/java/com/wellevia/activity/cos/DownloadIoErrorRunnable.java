/*
 * Turns an IOException from saving downloaded image bytes into a download failure with code -502.
 * It carries the parent's flag and latch so the manager receives the same values as on success.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

import java.io.IOException;

class DownloadIoErrorRunnable implements Runnable {

    final IOException exception;

    final CosImageSaveTask imageSaveTask;

    DownloadIoErrorRunnable(CosImageSaveTask imageSaveTask, IOException exception) {
        this.imageSaveTask = imageSaveTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        CosBytesDownloadCallback bytesCallback = imageSaveTask.parent;
        UploadAndDownloadManager manager = bytesCallback.manager;
        ICosDownloadCallback callback = bytesCallback.callback;
        CosDownloadBean bean = bytesCallback.downloadBean;
        StringBuilder message = new StringBuilder();
        message.append("Image downloadBytes : IOException message = ");
        // A null exception message becomes the text "null" in the report.
        message.append(exception.getMessage());
        manager.callbackOnFail(callback, bean, -502, message.toString(), bytesCallback.flag, bytesCallback.latch);
    }
}
