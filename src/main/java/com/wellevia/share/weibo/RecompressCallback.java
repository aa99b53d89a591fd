package com.wellevia.share.weibo;

import com.wellevia.share.appcheck.BitmapCompressor;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.core.ShareManager;

/**
 * Last step of the local-image chain. The re-encoded bytes go onto the image object held by
 * LocalImageCallback, which is attached to its message and sent. No second size check is made, so
 * the bytes are sent whatever their size. An error is logged and reported as failure 30003.
 */
class RecompressCallback implements BitmapCompressor.CompressCallback {
    final BitmapBytesCallback bytesCallback;

    RecompressCallback(BitmapBytesCallback bytesCallback) {
        this.bytesCallback = bytesCallback;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        bytesCallback.callback.imageObject.imageData = bytes;
        bytesCallback.callback.message.imageObject = bytesCallback.callback.imageObject;
        bytesCallback.callback.handler.sendWeiboMessage(bytesCallback.callback.message);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ShareLog.logError("compressBitmap code:" + errorCode + errorMessage);
        ShareManager.INSTANCE.notifyFailed(bytesCallback.callback.handler.activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
    }
}
