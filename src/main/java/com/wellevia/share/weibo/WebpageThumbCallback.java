package com.wellevia.share.weibo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WebpageObject;
import com.wellevia.share.appcheck.BitmapUtils;

/**
 * Receives the result of downloading a web page thumbnail by URL. Both outcomes are posted to the
 * main looper: a bitmap goes to WebpageThumbRunnable and an exception to WebpageErrorRunnable. The
 * web page object built by shareWebPage is kept here until the thumbnail is ready.
 */
class WebpageThumbCallback implements BitmapUtils.BitmapCallback {
    final WeiboShareHandler handler;
    final WebpageObject webpageObject;

    WebpageThumbCallback(WeiboShareHandler handler, WebpageObject webpageObject) {
        this.handler = handler;
        this.webpageObject = webpageObject;
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new WebpageThumbRunnable(this, bitmap));
    }

    @Override
    public void onException(final Exception e) {
        new Handler(Looper.getMainLooper()).post(new WebpageErrorRunnable(this, e));
    }
}
