/*
 * Keeps one BaseWebViewBridge per web view id and routes native-to-JS messages and WebView client
 * callbacks to the matching bridge. init registers the WebView with WebViewRegistry, then stores
 * the new bridge under the id the registry reports for that WebView. Most other methods look the
 * bridge up through that same registry id, so a WebView gets no routing until init has run for it.
 * A lookup that finds no bridge does nothing and yields false, "" or no call. close and release
 * both drop the map entry and unregister from the registry.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.js.ActivityJsImpl;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewBridgeManager {
    /**
     * Holder idiom: the singleton is built on the first getInstance call, and JVM class
     * initialization guarantees it is built only once.
     */
    private static final class WebViewBridgeManagerHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    private WebViewBridgeManager() {
        mWebViewBridge = new HashMap<>();
    }

    public static WebViewBridgeManager getInstance() {
        return WebViewBridgeManagerHolder.instance;
    }

    /**
     * Keyed by the id WebViewRegistry reports for each registered WebView; one map is shared by
     * every caller of the singleton.
     */
    private volatile HashMap<String, BaseWebViewBridge> mWebViewBridge;

    /**
     * Empty or null id does nothing at all; otherwise the entry is removed, the removed bridge (if
     * any) gets onResume, and the id is unregistered even when no bridge was stored.
     */
    public void close(String webViewId) {
        Logger.d("WebViewBridgeManager close webViewId = " + webViewId);
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(webViewId);
            if (baseWebViewBridge != null) {
                baseWebViewBridge.onResume();
            }
            WebViewRegistry.getInstance().unregister(webViewId);
        }
    }

    /**
     * Returns the bridge's handleNativeAction result; false for an empty id or an id with no
     * bridge.
     */
    public boolean executeWebViewAction(String webViewId, String action) {
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                return baseWebViewBridge.handleNativeAction(action);
            }
        }
        return false;
    }

    /**
     * Reads the bridge's currentUrl field directly; an empty or unknown id gives "".
     */
    public String getLoadUrl(String webViewId) {
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                return baseWebViewBridge.currentUrl;
            }
        }
        return "";
    }

    /**
     * A null host selects container mode: client tag "unityweb" and an empty id passed to the
     * registry; otherwise the host's id and "sdkweb" are used.
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig config, WebActivityHost activity) {
        if (webView == null) {
            Logger.e("WebViewBridgeManager webView is null. ");
            return;
        }
        String finalWebViewId;
        String jsContextClient;
        boolean isContainer = false;
        if (activity == null) {
            isContainer = true;
        }

        if (isContainer) {
            finalWebViewId = "";
            jsContextClient = "unityweb";
        } else {
            finalWebViewId = activity.getWebViewId();
            jsContextClient = "sdkweb";
        }

        // In container mode the host passed here is null.
        ActivityJsImpl jsContext = new ActivityJsImpl(activity);
        WebViewRegistry.getInstance().register(webView, isContainer, finalWebViewId);
        BaseWebViewBridge baseWebViewBridge = new BaseWebViewBridge(jsContext, jsContextClient);
        baseWebViewBridge.init(webView, config);
        // The key is re-read from the registry after registration, so it matches what later
        // getWebViewId(webView) lookups return rather than the id passed in.
        finalWebViewId = WebViewRegistry.getInstance().getWebViewId(webView);
        Logger.d("WebViewBridgeManager init container = " + activity + ", webViewBridge = " + baseWebViewBridge + ", webViewIdFinal = " + finalWebViewId);

        // A second init under the same id replaces the earlier bridge in the map.
        mWebViewBridge.put(finalWebViewId, baseWebViewBridge);
    }

    public void nativeToJs(String data) {
        // A null WebView makes the target come from the data's "webViewId" or the registry's
        // current id.
        nativeToJsWithWebView(data, null);
    }

    public void nativeToJs(String data, ActivitySDK.OnJsResponseListener listener) {
        nativeToJsWithWebView(data, null, listener);
    }

    /**
     * Target order: the given WebView's bridge, then the "webViewId" field in the JSON data, then
     * the registry's current web view. For example, data {"webViewId":"w1"} with a null WebView
     * goes to bridge "w1".
     */
    public void nativeToJsWithWebView(String data, WebView webView) {
        if (webView != null) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
            if (baseWebViewBridge != null) {
                baseWebViewBridge.nativeToJs(data);
                return;
            }
        }
        BaseWebViewBridge baseWebViewBridge = null;
        String tempWebViewId = "";
        try {
            // Data that is not a JSON object throws here; the exception is swallowed, so
            // tempWebViewId stays "" and the current web view is used.
            JSONObject jsonObject = new JSONObject(data);
            tempWebViewId = jsonObject.optString("webViewId");
        } catch (Exception ignored) {
        }
        String webViewId = TextUtils.isEmpty(tempWebViewId) ? WebViewRegistry.getInstance().getCurrentWebViewId() : tempWebViewId;
        baseWebViewBridge = mWebViewBridge.get(webViewId);
        // With no bridge for the resolved id the message is dropped without any log or error.
        if (baseWebViewBridge != null) {
            baseWebViewBridge.nativeToJs(data);
        }
    }

    /**
     * Same target resolution as the overload above, but the bridge sends with a response that goes
     * to listener.
     */
    public void nativeToJsWithWebView(String data, WebView webView, ActivitySDK.OnJsResponseListener listener) {
        if (webView != null) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
            if (baseWebViewBridge != null) {
                baseWebViewBridge.nativeToJsWithResponse(data, listener);
                return;
            }
        }
        BaseWebViewBridge baseWebViewBridge = null;
        String tempWebViewId = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            tempWebViewId = jsonObject.optString("webViewId");
        } catch (Exception ignored) {
        }
        String webViewId = TextUtils.isEmpty(tempWebViewId) ? WebViewRegistry.getInstance().getCurrentWebViewId() : tempWebViewId;
        baseWebViewBridge = mWebViewBridge.get(webViewId);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.nativeToJsWithResponse(data, listener);
        }
    }

    /**
     * No fallback: an id with no bridge drops the data.
     */
    public void nativeToJsWithWebViewId(String data, String webViewId) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.nativeToJs(data);
        }
    }

    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
        String webViewId = WebViewRegistry.getInstance().getWebViewId(webView);
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPageFinished(WebView view, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onPageFinished = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageFinished(view, url);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onPageStarted = " + baseWebViewBridge + ", view = " + view);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageStarted(view, url, favicon);
        }
    }

    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager onReceivedError = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onReceivedError(webView, request, error);
        }
    }

    /**
     * The map entry is removed by registry id before unregister runs; the removed bridge gets
     * onBackPressed.
     */
    public void release(WebView webView) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(WebViewRegistry.getInstance().getWebViewId(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onBackPressed();
        }
        Logger.d("WebViewBridgeManager release baseWebviewBridge = " + baseWebViewBridge);
        WebViewRegistry.getInstance().unregister(webView);
    }

    public void setOnLoadListener(WebView view, BaseWebViewBridge.PageListener listener) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.setPageListener(listener);
        }
    }

    /**
     * True only when a bridge exists and isFontResource accepts the url.
     */
    public boolean shouldInterceptRequest(WebView view, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldInterceptRequest = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.isFontResource(view, url);
        }
        return false;
    }

    /**
     * Overload for the string-url callback; returns false when no bridge is registered for the
     * view.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.handleUrlOverride(view, url);
        }
        return false;
    }

    /**
     * Overload for the request-based callback; delegates to shouldOverrideUrlRequest.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.shouldOverrideUrlRequest(view, request);
        }
        return false;
    }
}
