/*
 * A WebViewClient whose URL loading goes through one overridable hook; subclasses override
 * urlIntercept rather than shouldOverrideUrlLoading.
 */
package com.evdavan.pay.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pay pages' web client: urlIntercept decides first whether the page leaves for a URL.
 */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The || stops at true; otherwise the base WebViewClient returns false and the WebView
        // loads the URL itself.
        return urlIntercept(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    /** True when the URL is handled here and the page does not load it. */
    public boolean urlIntercept(WebView view, String url) {
        return false;
    }
}
