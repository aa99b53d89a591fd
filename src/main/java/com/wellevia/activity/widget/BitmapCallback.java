/*
 * Takes the result of an asynchronous bitmap download for one navigation-bar slot and hands the
 * image to the owning Brower on its UI thread. If the download fails, it logs the requested url
 * instead.
 */
package com.wellevia.activity.widget;

import android.graphics.Bitmap;

import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.Logger;

class BitmapCallback implements ResultCallback<android.graphics.Bitmap> {
    final Brower brower;
    /**
     * Slot index passed unchanged to setNavImage. configBarStyle uses -1 for the bar background
     * and 0 to 4 for the buttons.
     */
    final int navIndex;
    final String url;

    BitmapCallback(Brower brower, int navIndex, String url) {
        this.brower=brower;
        this.navIndex=navIndex;
        this.url=url;
    }

    @Override
    public void onResult(final Bitmap result) {
        // 在主线程设置导航栏图片
        brower.post(new Runnable() {
            @Override
            public void run() {
                brower.setNavImage(navIndex, result);
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e( "onError: url = " + url + ", throwable = " + throwable.toString());
    }
}
