/*
 * Hands a WebView's navigation and page callbacks to the shared bridge manager first, and serves
 * some sub-resources from local files. setIntercept must be called before a load so that
 * shouldInterceptRequest sees the offline base url, the page url and the intercept flag;
 * clearHistory resets all of them. Each request is tried in order: a font from assets if the
 * bridge claims the url, then a file from the offline folder, then a cached file. Anything not
 * served locally goes to the default network handling.
 */
package com.wellevia.activity.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.js.JsBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网页的WebViewClient: 回调先交给JS桥; 字体从assets加载, 离线包页面的资源从本地目录加载,
 * 页面带 intercept=1 时已缓存的资源从缓存加载.
 */
public class ActWebViewClient extends WebViewClient {

    /**
     * Only the exact string "1" turns on the cache lookup in shouldInterceptRequest; null or any
     * other value leaves it off.
     */
    private String intercept;
    private String baseUrl;
    private String pageUrl;
    private boolean isLocalFile;

    /**
     * @param intercept   url中的 intercept 参数
     * @param baseUrl     离线页面对应的远程目录
     * @param url         加载的url (离线时为 file://)
     * @param isLocalFile 是否加载的离线包文件
     */
    public void setIntercept(String intercept, String baseUrl, String url, boolean isLocalFile) {
        this.intercept = intercept;
        this.baseUrl = baseUrl;
        this.pageUrl = url;
        this.isLocalFile = isLocalFile;
    }

    /**
     * 清除加载记录
     */
    public void clearHistory() {
        // Nulls and false switch off both the offline route and the cache route, so later requests
        // get the default handling.
        setIntercept(null, null, null, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge is asked first; only when it declines does the platform default decide
        // whether the WebView loads the url itself.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // For a url the bridge claims as a font, the part from the font directory onward is opened
        // from assets. If that asset is missing, the error is logged and the request goes on to
        // the offline and cache checks below.
        if (WebViewBridgeManager.getInstance().shouldInterceptRequest(view, url)) {
            String asset = url.substring(url.indexOf(JsBridge.fontDirectory));
            try {
                return new WebResourceResponse("font/ttf", null, view.getContext().getAssets().open(asset));
            } catch (IOException e) {
                Logger.e("font asset missing: " + asset);
            }
        }
        String localPath = null;
        // The offline folder takes priority: when the page came from a local package and the url
        // starts with baseUrl, the cache is never consulted.
        if (isLocalFile && !TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl)) {
            localPath = NewOfflineManager.getInstance().loadLocalFolderFile(baseUrl, pageUrl, url);
        } else if ("1".equals(intercept)) {
            localPath = WebViewCacheManager.getInstance().getCachePath(url);
        }
        WebResourceResponse response = fileResponse(localPath);
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns null for an empty path or one that is not an existing regular file, so the caller
     * falls back to the default handling. The MIME type is looked up from the path's extension
     * (e.g. css for a path ending in .css), and no encoding is given.
     */
    private static WebResourceResponse fileResponse(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            return new WebResourceResponse(mimeType, null, in);
        } catch (IOException e) {
            Logger.e("intercept file error: " + e.getMessage());
            return null;
        }
    }
}
