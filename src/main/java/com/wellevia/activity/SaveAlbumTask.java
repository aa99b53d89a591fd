/*
 * Performs the album save on a worker thread: isByteData picks between saving the bytes and saving
 * the file at filePath through ImageUtils. The outcome is posted to the main thread through
 * SdkConfig.runOnMain as a success or failure runnable.
 */
package com.wellevia.activity;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.ImageUtils;

import java.io.File;

class SaveAlbumTask implements Runnable {
    final SaveAlbumPermissionCallback permissionCallback;

    SaveAlbumTask(SaveAlbumPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void run() {
        boolean success;

        if (this.permissionCallback.isByteData) {
            success = ImageUtils.saveBytesToAlbum(this.permissionCallback.activity, this.permissionCallback.imageBytes);
        } else {
            File srcFile = new File(this.permissionCallback.filePath);
            success = ImageUtils.saveImageFileToAlbum(this.permissionCallback.activity, srcFile);
        }
        if (success) {
            // The listener is never called from this worker thread; both outcomes go through
            // runOnMain.
            SdkConfig.getInstance().runOnMain(new SaveSuccessRunnable(this));
        } else {
            SdkConfig.getInstance().runOnMain(new SaveFailureRunnable(this));
        }
    }
}
