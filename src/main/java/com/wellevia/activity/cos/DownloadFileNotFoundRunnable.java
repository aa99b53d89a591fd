/*
 * Turns a FileNotFoundException from saving downloaded image bytes into a download failure with
 * code -502. The manager, caller callback, bean, flag and latch all come from the save task's
 * parent.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

import java.io.FileNotFoundException;

class DownloadFileNotFoundRunnable implements Runnable {

    final FileNotFoundException exception;

    final CosImageSaveTask imageSaveTask;

    DownloadFileNotFoundRunnable(CosImageSaveTask imageSaveTask, FileNotFoundException exception) {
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
        // Only this prefix separates this case from the IOException and generic exception
        // runnables, since all three report the same code -502.
        message.append("Image downloadBytes : FileNotFoundException message = ");
        // A null message is appended as the text "null".
        message.append(exception.getMessage());
        manager.callbackOnFail(callback, bean, -502, message.toString(), bytesCallback.flag, bytesCallback.latch);
    }
}
