// Stand-in for the JS-bridge library under com.wellevia.jsbridge (see JsCallback): the URL
// protocol of the bridge. The page signals "messages waiting" by loading yy://__QUEUE_MESSAGE__/
// and answers a native call of _fetchQueue() (or another function) by loading
// yy://return/<function>/<data>; loadLocalJs puts the bridge script into a loaded page.
package com.wellevia.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {
    static final String RETURN_DATA = "yy://return/";
    static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";
    /** The bridge script in the app's assets. */
    static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";

    /** yy://return/_fetchQueue/[..] gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** yy://return/_fetchQueue/[..] gives "[..]"; null when the URL carries no data. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** javascript:WebViewJavascriptBridge._fetchQueue(); gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        String name = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int paren = name.indexOf('(');
        return paren < 0 ? name : name.substring(0, paren);
    }

    /** Runs the bridge script (the named asset, or the default one) in the page of the view. */
    public static void loadLocalJs(WebView view, String path) {
        String asset = path == null || path.isEmpty() ? SCRIPT_ASSET : path;
        try (InputStream in = view.getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            view.evaluateJavascript(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
        } catch (IOException e) {
            throw new IllegalStateException("bridge script " + asset + " missing", e);
        }
    }
}
