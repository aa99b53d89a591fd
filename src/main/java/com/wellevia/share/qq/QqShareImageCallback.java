/*
 * Receives the result of BitmapUtils.downloadBitmap for a QQ share and holds the QqShare, its
 * partly built bundle and the request type. Both outcomes are posted to the main looper: success
 * as QqShareBitmapTask, failure as QqShareErrorTask.
 */
package com.wellevia.share.qq;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.share.appcheck.BitmapUtils;

class QqShareImageCallback implements BitmapUtils.BitmapCallback {

    final Bundle bundle;
    final int type;
    final QqShare qqShare;


    QqShareImageCallback(QqShare qqShare, Bundle bundle, int type) {
        this.qqShare = qqShare;
        this.bundle = bundle;
        this.type = type;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // The handler is bound to the main looper, so the share continues on the main thread
        // whatever thread delivered the bitmap.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new QqShareBitmapTask(this, bitmap));
    }

    @Override
    public void onException(Exception e) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new QqShareErrorTask(this, e));
    }
}
