/*
 * Turns on JavaScript for a WebView and exposes a new WebViewInterface to page scripts under the
 * name tsdCallNative; a null WebView is ignored.
 */
package com.wellevia.dfga.sdk.app.utils.h5;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 为APP中加载的H5注入JS Bridge
 */
public abstract class JsBridgeInjector {
    public static void injectBridge(WebView webView) {
        if (null != webView) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new WebViewInterface(), "tsdCallNative");
        }
    }
}
