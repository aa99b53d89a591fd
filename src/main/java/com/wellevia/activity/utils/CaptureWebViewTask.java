/*
 * Draws the prepared WebView into a bitmap, detaches and destroys the view, then saves the bitmap
 * on a background thread via SaveBitmapTask.
 */
package com.wellevia.activity.utils;

import android.graphics.Bitmap;

import com.wellevia.activity.thread.ThreadUtils;

class CaptureWebViewTask implements Runnable {
    final RenderReadyBridge bridge;

    CaptureWebViewTask(RenderReadyBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // The one-element array is the slot SaveBitmapTask reads; a null capture is passed on as
        // it is.
        final Bitmap[] bitmaps = new Bitmap[1];
        bitmaps[0] = CaptureHelper.captureWebView(bridge.webView, bridge.density);
        bridge.rootView.removeView(bridge.webView);
        bridge.webView.destroy();// 移除无用的 webView 资源
        ThreadUtils.execute(new SaveBitmapTask(this, bitmaps));
    }
}
