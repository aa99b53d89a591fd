/*
 * Turns an exception thrown while saving downloaded image bytes into a download failure with code
 * -502. The parent's flag and latch are passed along unchanged, as they are by every other save
 * outcome.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

class DownloadExceptionRunnable implements Runnable {

    final Exception exception;

    final CosImageSaveTask imageSaveTask;

    DownloadExceptionRunnable(CosImageSaveTask imageSaveTask, Exception exception) {
        this.imageSaveTask = imageSaveTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        CosBytesDownloadCallback bytesCallback = this.imageSaveTask.parent;
        UploadAndDownloadManager manager = bytesCallback.manager;
        ICosDownloadCallback callback = bytesCallback.callback;
        CosDownloadBean bean = bytesCallback.downloadBean;
        StringBuilder message = new StringBuilder();
        message.append("Image downloadBytes : Exception message = ");
        // getMessage() may return null, and StringBuilder then appends the text "null", so the
        // message is never left without a tail.
        message.append(exception.getMessage());
        manager.callbackOnFail(callback, bean, -502, message.toString(), bytesCallback.flag, bytesCallback.latch);
    }
}
