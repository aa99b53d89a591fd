package com.wellevia.share.weibo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.ImageObject;
import com.wellevia.share.appcheck.BitmapUtils;

/**
 * Receives the result of downloading a share image by URL. Both outcomes are posted to the main
 * looper: a bitmap goes to ImageBitmapRunnable and an exception to ImageErrorRunnable. Each
 * runnable reads the handler and image object kept here to finish the message.
 */
class ImageUrlCallback implements BitmapUtils.BitmapCallback {
    final WeiboShareHandler handler;
    final ImageObject imageObject;

    ImageUrlCallback(WeiboShareHandler handler, ImageObject imageObject) {
        this.handler = handler;
        this.imageObject = imageObject;
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new ImageBitmapRunnable(this, bitmap));
    }

    @Override
    public void onException(final Exception e) {
        new Handler(Looper.getMainLooper()).post(new ImageErrorRunnable(this, e));
    }
}
