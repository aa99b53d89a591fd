// Stand-in for the JS-bridge library under com.wellevia.jsbridge (see JsCallback): the WebView the
// SDK's browser view creates. The SDK installs its own client and drives the protocol itself
// (jsbridge/BaseWebViewBridge), so this view only turns on the script support the bridge needs.
package com.wellevia.jsbridge;

import android.content.Context;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
