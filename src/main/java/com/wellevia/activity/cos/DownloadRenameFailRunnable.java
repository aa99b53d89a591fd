/*
 * Reports a download failure with code -502 when the saved file could not be renamed or does not
 * exist, using the save task parent's context.
 */
package com.wellevia.activity.cos;

class DownloadRenameFailRunnable implements Runnable {

    final CosImageSaveTask imageSaveTask;

    DownloadRenameFailRunnable(CosImageSaveTask imageSaveTask) {
        this.imageSaveTask = imageSaveTask;
    }

    @Override
    public void run() {
        CosBytesDownloadCallback bytesCallback = imageSaveTask.parent;
        bytesCallback.manager.callbackOnFail(bytesCallback.callback, bytesCallback.downloadBean, -502, "Image downloadBytes : renameTo fail or file not exists. ", bytesCallback.flag, bytesCallback.latch);
    }
}
