package com.wellevia.share.weibo;

import android.graphics.Bitmap;

import com.wellevia.share.appcheck.BitmapCompressor;

/**
 * Runs on the main looper after ImageUrlCallback posts it. It JPEG-encodes the downloaded bitmap
 * with a 10 MiB limit argument, stores the bytes on the image object, and sends the handler's
 * current shareMessage.
 */
class ImageBitmapRunnable implements Runnable {
    final ImageUrlCallback callback;
    final Bitmap bitmap;

    ImageBitmapRunnable(ImageUrlCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        byte[] compressed = BitmapCompressor.getJpegBytes(bitmap, 1024 * 1024 * 10);
        callback.imageObject.imageData = compressed;
        callback.handler.shareMessage.imageObject = callback.imageObject;
        callback.handler.sendWeiboMessage(callback.handler.shareMessage);
    }
}
