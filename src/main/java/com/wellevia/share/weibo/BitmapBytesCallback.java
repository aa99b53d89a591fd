/*
 * Receives the encoded bytes of a locally loaded image. Bytes above 1 MiB go back for one
 * re-encode at a lower quality through RecompressCallback. Anything else is stored on the pending
 * image object, attached to the message and sent. An encode error is logged and reported as
 * failure 30003.
 */
package com.wellevia.share.weibo;

import android.graphics.Bitmap;

import com.wellevia.share.appcheck.BitmapCompressor;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.core.ShareManager;

class BitmapBytesCallback implements BitmapCompressor.BytesCallback {
    final LocalImageCallback callback;
    final Bitmap bitmap;

    BitmapBytesCallback(LocalImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ShareLog.logError("getBytesByBitmap code:" + errorCode + errorMessage);
        ShareManager.INSTANCE.notifyFailed(callback.handler.activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        // 超过 1MB 时按比例降低质量重新压缩
        if (null != bytes && bytes.length > 1024 * 1024) {
            // Quality is 100 scaled by 1 MiB over the actual size. For 2,097,152 bytes that is
            // 1048576 / 2097152 × 100 = 50.
            int quality = (int) ((1024.f * 1024 / bytes.length) * 100);
            BitmapCompressor.compressBitmap(bitmap, quality, new RecompressCallback(this));
        } else {
            callback.imageObject.imageData = bytes;
            callback.message.imageObject = callback.imageObject;
            callback.handler.sendWeiboMessage(callback.message);
        }
    }
}
