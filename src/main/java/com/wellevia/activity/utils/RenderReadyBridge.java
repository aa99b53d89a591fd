/*
 * Object exposed to a capture page's JavaScript. Its fields carry what the capture step needs: the
 * task, the WebView, the screen density and the root view the WebView sits in.
 */
package com.wellevia.activity.utils;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The "Android" object of a capture page: when the page reports it has rendered, the capture runs
 * on the task's handler.
 */
class RenderReadyBridge {
    final CaptureTask task;
    final WebView webView;
    final float density;
    final ViewGroup rootView;

    RenderReadyBridge(CaptureTask task, WebView webView, float density, ViewGroup rootView) {
        this.task = task;
        this.webView = webView;
        this.density = density;
        this.rootView = rootView;
    }

    /**
     * The WebView calls this on its JavaScript thread rather than the main thread, so the capture
     * is posted to the task's handler instead of run here.
     */
    @JavascriptInterface
    public void onRenderReady() {
        task.handler.post(new CaptureWebViewTask(this));
    }
}
