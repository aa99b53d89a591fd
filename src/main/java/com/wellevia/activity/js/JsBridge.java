/*
 * Declares the core operations a web page can ask of the native side: HTTP requests, opening URLs,
 * console logging, cache and cookie handling, header info, sharing, event reports, image upload
 * and web view actions. Requests arrive as parsed info models, and replies go back through a
 * JsCallback. It also holds the asset path and file extension for bundled fonts.
 */
package com.wellevia.activity.js;

import android.content.Context;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge.PageListener;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.ExpirableUrlInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.StringResult;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * Js桥梁基类
 * <p/>
 */
public interface JsBridge {
    /**
     * Font extension file type
     */
    String fontExtension = ".ttf";
    /**
     * Assets font directory
     */
    String fontDirectory = "wmwebsources/font/";

    /**
     * A font asset path is made as fontDirectory plus name plus fontExtension, for example
     * "wmwebsources/font/" + name + ".ttf".
     */
    void uploadImg(Context activity, UploadInfo uploadInfo, JsCallback callback);

    void handleBizInfo(Context context, ExpirableUrlInfo urlInfo);

    void openUrl(Context context, OpenOutInfo info, JsCallback callback);

    /**
     * In BaseJsImpl a non-empty action turns on the timestamp and MD5 sign; hosUrl and webPageUrl
     * are used only for the optional device-info header.
     */
    void ajax(Context context, String action, BaseInfo info, Map<String, String> mRequestHeaders, String hosUrl, String webPageUrl, JsCallback callback);

    /**展示控制台*/
    void showConsole(View webView);

    void logToConsole(BaseInfo baseInfo);

    /**Js动作*/
    void performAction(BaseInfo info, final JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    void handleCache(DatabaseInfo cacheinfo, JsCallback callback, View webView);

    /**
     * BaseJsImpl passes the value to PageListener.onPageError.
     */
    void returnStringResult(StringResult resultInfo, PageListener listener);

    /**
     * BaseJsImpl passes the URL to PageListener.onUrlChanged.
     */
    void returnTextResult(UrlInfo info, PageListener listener);

    /**清除cookie*/
    void clearCookie(JsCallback callback, View webView, String url);

    void getHeaderInfo(JsCallback callback, View webView, String action, String hostUrl, String webPageUrl);

    /**
     * 执行WebView动作(show, hide, back, forward, reload, browser, close)
     *
     * @param action
     * @return true(handled)
     */
    boolean executeWebViewAction(String action);

    void uploadImgPicker(Context activity, UploadInfo uploadInfo, JsCallback callback);

    /**数据打点上报*/
    void reportEvent(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    void imgPicker(Context activity, UploadInfo uploadInfo, JsCallback callback);

    /**分享*/
    void share(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);

    void close();
}
