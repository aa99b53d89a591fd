// Stand-in for the UniWebView Unity plug-in (see UniWebView): the container of one named web view.
package com.onevcat.uniwebview;

public class UniWebViewContainer {
    private final UniWebView webView;

    public UniWebViewContainer(UniWebView webView) {
        this.webView = webView;
    }

    public UniWebView getWebView() {
        return webView;
    }
}
