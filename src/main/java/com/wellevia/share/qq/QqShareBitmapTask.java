/*
 * Runnable posted to the main looper that resumes a QQ share with the downloaded bitmap, using the
 * callback's saved bundle and request type.
 */
package com.wellevia.share.qq;

import android.graphics.Bitmap;

class QqShareBitmapTask implements Runnable {
    final QqShareImageCallback callback;
    final Bitmap bitmap;

    QqShareBitmapTask(QqShareImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.qqShare.shareBitmapToQQ(callback.bundle, bitmap, callback.type);
    }
}
