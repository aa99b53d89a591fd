/*
 * Receives the bitmap decoded from a local file path and starts PNG encoding. It holds the
 * handler, image object and message that BitmapBytesCallback and RecompressCallback later fill in
 * and send. A decode error is logged and reported as failure 30003.
 */
package com.wellevia.share.weibo;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.wellevia.share.appcheck.BitmapCompressor;
import com.wellevia.share.appcheck.BitmapUtils;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.core.ShareManager;

class LocalImageCallback implements BitmapUtils.BitmapLoadCallback {
    final WeiboShareHandler handler;
    final ImageObject imageObject;
    final WeiboMultiMessage message;

    LocalImageCallback(WeiboShareHandler handler, ImageObject imageObject, WeiboMultiMessage message) {
        this.handler = handler;
        this.imageObject = imageObject;
        this.message = message;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ShareLog.logError("fileToBitmap code:" + errorCode + errorMessage);
        ShareManager.INSTANCE.notifyFailed(handler.activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        // The bitmap is passed along as well as the bytes callback, so an oversized PNG can be
        // re-encoded from the same source.
        BitmapCompressor.getPngBytes(bitmap, new BitmapBytesCallback(this, bitmap));
    }
}
