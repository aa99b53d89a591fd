package com.wellevia.share.weibo;

import android.graphics.Bitmap;

import com.wellevia.share.appcheck.BitmapCompressor;

/**
 * Runs on the main looper and encodes the downloaded bitmap with a 32 KiB limit and 500 by 500
 * size arguments. The result becomes the web page thumbnail and the page is set as media on the
 * handler's shareMessage. It reads that field when it runs, not when the download began.
 */
class WebpageThumbRunnable implements Runnable {
    final WebpageThumbCallback callback;
    final Bitmap bitmap;

    WebpageThumbRunnable(WebpageThumbCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        byte[] thumbData = BitmapCompressor.getResizedJpegBytes(bitmap, 32 * 1024, 500, 500);
        callback.webpageObject.thumbData = thumbData;
        callback.handler.shareMessage.mediaObject = callback.webpageObject;
        callback.handler.sendWeiboMessage(callback.handler.shareMessage);
    }
}
