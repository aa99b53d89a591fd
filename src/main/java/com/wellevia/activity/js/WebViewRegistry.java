/*
 * A process-wide singleton, created lazily through the holder class, that maps ids to WebViews by
 * weak reference, so registration never keeps a view alive. Order matters: register moves an id to
 * the end, and getCurrentWebViewId walks back from the end to the first reference not yet cleared.
 * Entries whose view was collected are not purged; they stay until unregister or removeAll.
 */
package com.wellevia.activity.js;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已打开的WebView, 按id登记; 最后登记且仍在的为当前WebView. 另存常驻的复用弹窗(currentHost).
 */
public class WebViewRegistry {

    private static final class Holder {
        private static final WebViewRegistry instance = new WebViewRegistry();
    }

    public static WebViewRegistry getInstance() {
        return Holder.instance;
    }

    private final LinkedHashMap<String, WeakReference<WebView>> webViews = new LinkedHashMap<>();
    private WebActivityHost currentHost;
    private int idCounter = 0;

    private WebViewRegistry() {
    }

    /**
     * 登记WebView; id为空时沿用已登记的id或生成新id.
     *
     * @return 登记的id
     */
    public synchronized String register(WebView webView, boolean container, String webViewId) {
        // An already registered view keeps its id, so registering it again only moves it to the
        // end.
        String id = TextUtils.isEmpty(webViewId) ? getWebViewId(webView) : webViewId;
        if (TextUtils.isEmpty(id)) {
            // Example: the first two unnamed views get webView_1 and webView_2; the counter never
            // resets, even after removeAll.
            id = "webView_" + (++idCounter);
        }
        // Removing first is what moves the id to the end; put alone keeps a LinkedHashMap key in
        // its old position.
        webViews.remove(id);
        webViews.put(id, new WeakReference<>(webView));
        // The container flag is used only in this log line.
        Logger.d("WebViewRegistry register id = " + id + ", container = " + container);
        return id;
    }

    public String register(WebView webView) {
        return register(webView, false, null);
    }

    public synchronized void unregister(String webViewId) {
        if (webViewId != null) {
            webViews.remove(webViewId);
        }
    }

    public synchronized void unregister(WebView webView) {
        unregister(getWebViewId(webView));
    }

    /**
     * @return the id the view is registered under, "" when it is not
     */
    public synchronized String getWebViewId(WebView webView) {
        if (webView != null) {
            for (Map.Entry<String, WeakReference<WebView>> entry : webViews.entrySet()) {
                // Compares by identity; a cleared reference never matches.
                if (entry.getValue().get() == webView) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    public synchronized Map<String, WeakReference<WebView>> getWebViewMap() {
        return webViews;
    }

    /**
     * @return the id of the last registered view still alive, "" when none
     */
    public synchronized String getCurrentWebViewId() {
        List<String> ids = new ArrayList<>(webViews.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            // Entries whose view was collected are skipped here but stay in the map.
            if (webViews.get(ids.get(i)).get() != null) {
                return ids.get(i);
            }
        }
        return "";
    }

    public synchronized WebView getCurrent() {
        String id = getCurrentWebViewId();
        return TextUtils.isEmpty(id) ? null : webViews.get(id).get();
    }

    public synchronized WebActivityHost getCurrentHost() {
        return currentHost;
    }

    public synchronized void setCurrentHost(WebActivityHost host) {
        this.currentHost = host;
    }

    public synchronized void removeAll() {
        webViews.clear();
    }
}
