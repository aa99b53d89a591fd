// Stand-in for the UniWebView Unity plug-in (see UniWebView): the client the plug-in installs on
// its web view; the SDK wraps it.
package com.onevcat.uniwebview;

import android.webkit.WebViewClient;

public class UniWebViewClient extends WebViewClient {
}
