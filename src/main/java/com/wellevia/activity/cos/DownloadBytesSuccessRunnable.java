/*
 * Reports a finished image save as a download success. It reads the manager, caller callback,
 * bean, release flag and latch from the save task's parent, then hands the saved file path to the
 * manager's success callback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

// 保存成功回调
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
        // The manager's EMPTY_BYTES field is passed in place of image data, so the caller gets the
        // result as the file at filePath.
        byte[] bytes = bytesCallback.manager.EMPTY_BYTES;
        manager.callbackOnSuccess(callback, bean, filePath, bytes, bytesCallback.flag, bytesCallback.latch);
    }
}
