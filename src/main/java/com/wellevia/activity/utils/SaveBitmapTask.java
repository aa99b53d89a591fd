/*
 * Saves the captured bitmap in the background as capture.jpeg in the external cache directory at
 * quality 100, optionally reads the bytes back, and posts success or failure to the capture's
 * Handler. It reaches the original CaptureTask's activity, callback and handler through the bridge
 * chain.
 */
package com.wellevia.activity.utils;

import android.graphics.Bitmap;

import java.io.IOException;

class SaveBitmapTask implements Runnable {
    final CaptureWebViewTask webViewTask;
    final Bitmap[] bitmaps;

    SaveBitmapTask(CaptureWebViewTask webViewTask, Bitmap[] bitmaps) {
        this.webViewTask = webViewTask;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        // Every capture writes the same file name, so a newer capture overwrites the earlier
        // image.
        String imagePath = webViewTask.bridge.task.activity.getExternalCacheDir().getAbsolutePath() + "/capture.jpeg";
        boolean isSaveSuc = ImageUtils.saveBitmapAsJpeg(bitmaps[0], imagePath, 100);
        if (isSaveSuc) {
            Logger.d("ActivitySDK:", "save capture image success：" + imagePath);
            if (webViewTask.bridge.task.callback != null) {
                byte[] bytes = null;
                // A failed read still reports success, with null bytes.
                if (webViewTask.bridge.task.readBytes) {
                    try {
                        bytes = FileUtils2.readFileBytes(imagePath);
                    } catch (IOException e) {
                        bytes = null;
                        Logger.d("ActivitySDK:", "load image data error：" + imagePath);
                    }
                }
                webViewTask.bridge.task.handler.post(new OnSavedRunnable(this, imagePath, bytes));
            }
        } else {
            Logger.d("ActivitySDK:", "fail to save bitmap to local path：" + imagePath);
            if (webViewTask.bridge.task.callback != null) {
                webViewTask.bridge.task.handler.post(new OnFailedRunnable(this));
            }
        }
    }
}
