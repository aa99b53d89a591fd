/*
 * Base implementation of the page-facing bridge handlers. Each handler takes a request model
 * parsed from the page and answers through a JsCallback with a JSON string, usually code, message
 * and result, or a message from ErrorMessageManager. Share, event reporting and generic actions go
 * through dispatchJsAction to the host app's OnJsActionListener, whose reply is turned into JSON
 * before it reaches the page. ajax sends HTTP requests for the page, adding shared parameters,
 * optional RSA field encryption, an MD5 sign and headers. The class is abstract and implements
 * only part of JsHandler; subclasses supply the rest and getTag.
 */
package com.wellevia.activity.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.biz.ActivityErrorReporter;
import com.wellevia.activity.biz.BizInitializer;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.jsbridge.BaseWebViewBridge.PageListener;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.ExpirableUrlInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.HttpHeaderBuilder;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.RequestInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.StringResult;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.activity.utils.WebUtils;
import com.wellevia.activity.utils.rsa.RsaFieldEncryptor;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js bridge 基类
 *
 */
abstract class BaseJsImpl implements JsHandler {

    abstract String getTag();

    /**
     * Replies only when a callback is given. Here canPlay is a JSON boolean, while canPlayVideo
     * sends the same key as the string "true" or "false".
     */
    @Override
    public void canPlayVod(JsCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", SdkAvailability.isTxVodAvailable());
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", result);
            } catch (JSONException e) {
                Logger.e("canPlayVod error msg = " + e.getMessage());
            }
            // Sent even after a JSONException, so the page can get an object that lacks some
            // fields.
            sendResult(callback, jsonObject.toString());
        }
    }

    /**
     * An empty type is rejected with ERROR_PARAM before anything is uploaded. "report" sends a web
     * URL event and "customReport" sends a JSON event. Any other type uploads nothing, and every
     * accepted request is still passed on to the host listener.
     */
    @Override
    public void reportEvent(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        CustomInfo customInfo = (CustomInfo)baseInfo;
        if(TextUtils.isEmpty(customInfo.getmType())){
            callback.onCallback(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            return;
        }
        if("report".equals(customInfo.getmType())){
            DfgaManager.getInstance().uploadCustomizeWebUrl(customInfo.getmEvent(), customInfo.getData());
        }else if("customReport".equals(customInfo.getmType())){
            DfgaManager.getInstance().uploadJsonEvent(customInfo.getmEvent(), customInfo.getData());

        }
        dispatchJsAction(baseInfo, callback, onJsActionListener);
    }

    @Override
    public void share(BaseInfo baseInfo, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        ShareInfo shareInfo = (ShareInfo)baseInfo;

        // Rejects the request only when all three are missing. Any one of a supported URL, an
        // image or some content is enough to go on.
        if((!NetUtils.isSupportedUrl(shareInfo.getUrl()) && TextUtils.isEmpty(shareInfo.getImg()) && TextUtils.isEmpty(shareInfo.getContent()))){
            callback.onCallback(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            return;
        }

        dispatchJsAction(shareInfo, callback, onJsActionListener);
    }

    /**
     * Hands the page's raw JSON to the host app and sends its reply back to the same callback.
     * With no listener the page gets ERROR_APP_NOT_IMPLEMENT instead.
     */
    private void dispatchJsAction(BaseInfo baseInfo, final JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        Logger.w("mOnJsActionListener " + (onJsActionListener == null ? "= null" : "!= null"));
        if (onJsActionListener == null) {
            try {
                sendResult(callback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_APP_NOT_IMPLEMENT));
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(baseInfo.getOriginalJson());
            jsonObject.put("webViewId", "");
        } catch (JSONException ignored) {
        }
        onJsActionListener.onJsAction(baseInfo.getOriginalJson(), new ResultCallBack() {
            @Override
            public void onResult(String result) {
                Logger.d("BaseJsImpl onJsAction() onResult String: " + result);
                // A reply that is not valid JSON becomes ERROR_PARAM. Valid JSON that is not yet
                // in result form is normalized first, so the page always gets one shape.
                if (JsonUtils.isJsonValid(result)) {
                    if (!JsonUtils.isResultString(result)) {
                        result = JsonUtils.normalizeResult(result);
                    }
                    sendResult(callback, result);
                } else {
                    Logger.e("BaseJsImpl onJsAction() result is not valid json String.");
                    sendResult(callback,  ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
                }
            }

            @Override
            public void onResultMap(HashMap<String, Object> result) {
                // A null or empty map is answered with "{}" rather than an error.
                if (result != null && result.size() > 0) {
                    Logger.d("BaseJsImpl onJsAction onResult HashMap: " + result);
                    String jsonStr = JsonUtils.mapToJsonString(result);
                    sendResult(callback, jsonStr);
                } else {
                    Logger.e("BaseJsImpl onResult HashMap: NULL");
                    sendResult(callback, "{}");
                }
            }
        });
    }


    /**
     * Passes the expirable URL info and context on to the activity error reporter; nothing is sent
     * back to the page.
     */
    @Override
    public void handleBizInfo(Context context, ExpirableUrlInfo urlInfo) {
        ActivityErrorReporter.getInstance().report(context, urlInfo);
    }

    /**
     * Checks run in order: an unsupported URL gives ERROR_PARAM, and then no network gives
     * ERROR_NET. Both return before any request is built.
     */
    @Override
    public void ajax(Context context, String action, BaseInfo baseInfo, Map<String, String> mRequestHeaders, String hostUrl, String webPageUrl, final JsCallback callback) {
        RequestInfo requestInfo = (RequestInfo)baseInfo;
        if(!NetUtils.isSupportedUrl(requestInfo.getUrl())){
            sendResult(callback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            return ;
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            sendResult(callback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET));
            return;
        }
        // Only "get", in any case, gives GET; every other method string is sent as POST.
        HttpEngine.HttpMethod httpMethod = "get".equalsIgnoreCase(requestInfo.getMethod())? HttpEngine.HttpMethod.GET : HttpEngine.HttpMethod.POST;
        String url = requestInfo.getUrl();
        HashMap<String, String> params = JsonUtils.jsonToMap(requestInfo.getData());
        // Fields are encrypted before the shared parameters and the sign are added, so the sign
        // covers the encrypted values.
        if (!TextUtils.isEmpty(requestInfo.getEncrypt()) && params != null && params.size() > 0) {
            RsaFieldEncryptor.encryptFields(params, requestInfo.getEncrypt());
        }
        Logger.i(requestInfo.getData());
        // jsonToMap may give null; an empty map here means ostype and the SDK version are always
        // sent.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("ostype", ConfigAPI.getInstance().getOSType());
        params.put("sdkVersion", "1.52.0");
        String sign = "";
        // The timestamp and sign are added only when an action is given, and the timestamp goes in
        // first so that it is part of the signed set.
        if (!TextUtils.isEmpty(action)) {
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = Md5Utils.signParams(params, action);
        }

        // get 请求 加参数
        if ("get".equalsIgnoreCase(requestInfo.getMethod())) {
            StringBuilder queryParam = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Each pair ends with "&", so without a sign the URL ends in a trailing
                        // "&". Pairs come in HashMap order, not in insertion order.
                        queryParam.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.e("ajax UnsupportedEncodingException e =" + e.getMessage());
                }
            }

            if (!TextUtils.isEmpty(sign)) {
                queryParam.append("sign=").append(sign);
            }

            url = url + queryParam.toString();
            Logger.d(url);
        }
        HttpEngine httpEngine = new HttpEngine(url, httpMethod);
        // The parameters and sign become form fields only when the method is "post".
        if ("post".equalsIgnoreCase(requestInfo.getMethod())) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpEngine.addPostParam(entry.getKey(), entry.getValue());
            }

            if (!TextUtils.isEmpty(sign)) {
                httpEngine.addPostParam("sign", sign);
            }
        }
        // Headers passed in by the caller are copied onto every request, GET or POST.
        if(mRequestHeaders != null && mRequestHeaders.size() > 0){
            for(Map.Entry<String, String> entry : mRequestHeaders.entrySet()){
                httpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The device-info header is added only when the flag is exactly "1".
        if ("1".equals(requestInfo.getAddDeviceInfo())) {
            String deviceInfo = HttpHeaderBuilder.getInstance().getHeader(context.getApplicationContext(),hostUrl, webPageUrl).toString();
            Logger.d("Header=" + deviceInfo);
            httpEngine.addHeader("X-Client-Data", deviceInfo);
        }
        // A successful response goes to the page unchanged; any error is logged and answered with
        // ERROR_NET.
        httpEngine.enqueue(new ResultCallback<String>() {
            @Override
            public void onResult(String response) {
                sendResult(callback, response);
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e.getMessage());
                sendResult(callback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET));
            }
        });
    }

    /**
     * Passes the request on without checking it first.
     */
    @Override
    public void performAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
        dispatchJsAction(info, callback, onJsActionListener);
    }

    /**
     * Wraps the info in JsLogInfo to get the log text, level and function name for the console
     * window.
     */
    @Override
    public void logToConsole(BaseInfo info) {
        JsLogInfo logInfo = new JsLogInfo(info);
        ConsoleWindow.getInstance().log(logInfo.getLog(), logInfo.getLevel(), logInfo.getFuncname());
    }

    /**
     * Nothing to release at this level.
     */
    @Override
    public void close() {
        
    }

    /**
     * Does not check for null; callers that accept a null callback check it before calling.
     */
    private void sendResult(JsCallback mCallback, String result) {
        mCallback.onCallback(result);
    }
    
    @Override
    public void showConsole(View webView) {
        boolean isShowing = ConsoleWindow.getInstance().isShowing();
        Logger.i("isShowing = " + isShowing + ", webView " + (webView == null ? "= null" : "!= null"));
        // Does nothing when the console is already showing or there is no view to attach it to.
        // Logging is turned on before the window opens.
        if (!isShowing && webView != null) {
            Logger.init(true);
            ConsoleWindow.getInstance().showWithMargin(webView, 150);
        }
    }
    
    /**
     * A null result is reported as an empty string, so the listener always gets a non-null value.
     */
    @Override
    public void returnStringResult(StringResult resultInfo, PageListener listener) {
        if (listener != null) {
            listener.onPageError(resultInfo == null ? "" : resultInfo.value);
        }
    }
    
    /**
     * A null info gives the listener an empty URL.
     */
    @Override
    public void returnTextResult(UrlInfo info, PageListener listener) {
        if (listener != null) {
            listener.onUrlChanged(info == null ? "" : info.url);
        }
    }
    
    /**
     * An unsupported URL is rejected with ERROR_PARAM. Only the "openOuter" type opens the URL in
     * an external app, and success sends nothing to the callback.
     */
    @Override
    public void openUrl(Context context, OpenOutInfo info, JsCallback callback) {
        String url = info.getUrl();
        if(!NetUtils.isSupportedUrl(url)){
            callback.onCallback(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            return;
        }
        final String JS_BRIDGE_OPEN_OUT = "openOuter";
        if (JS_BRIDGE_OPEN_OUT.equals(info.getType())) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Logger.d("BaseJsImpl safariOpen url=" + url);
            // Failures to start the activity, such as no app being able to handle the URL, are
            // logged and dropped.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("BaseJsImpl safariOpen" + e.getMessage());
            }
        }
    }
    
    /**
     * Runs the database action with the view's context, or with null when there is no view. Only
     * "select" replies; other types run but send nothing back.
     */
    @Override
    public void handleCache(DatabaseInfo cacheinfo, JsCallback callback, View webView) {
        Logger.d("cache = " + (cacheinfo != null ? cacheinfo.getOriginalJson() : cacheinfo + ", webView " + (webView == null ? "= null" : "!= null")));
        String result = WebUtils.runDatabaseAction(cacheinfo, webView == null ? null : webView.getContext());
        if("select".equals(cacheinfo.getType())){
            JSONObject jsonObject = new JSONObject();
          try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                JSONObject resultJson = new JSONObject();
                // An empty or null query result is sent as "", so value is always a string.
                resultJson.put("value", TextUtils.isEmpty(result)?"":result);
                jsonObject.putOpt("result",resultJson);
            } catch (JSONException e) {
                Logger.e("cache IOException e =" + e.getMessage());
            }

            Logger.d("cache result=" + jsonObject.toString());
            sendResult(callback, jsonObject.toString());
        } 
    }
    
    /**
     * Clears the cookies for the page URL only; the callback and view are used for nothing but
     * logging.
     */
    @Override
    public void clearCookie(JsCallback callback, View webView, String webPageUrl) {
        Logger.d("clearCookie  webView " + (webView == null ? "= null" : "!= null"));
        Logger.d("url = " + webPageUrl);
        WebUtils.clearCookies(webPageUrl);
    }

    /**
     * Builds result from several sources in order: the header info first, then the game user info,
     * whose values replace any header key with the same name.
     */
    @Override
    public void getHeaderInfo(JsCallback callback, View webView, String action, String hostUrl, String webPageUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "成功");
            JSONObject result = new JSONObject();
            JSONObject headerInfo = HttpHeaderBuilder.getInstance().getHeader(webView.getContext().getApplicationContext(), hostUrl, webPageUrl);
            // Header values are copied as strings, so nested values are flattened to their text.
            if (headerInfo != null && headerInfo.length() > 0) {
                Iterator<String> iterator = headerInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    result.put(key, headerInfo.getString(key));
                }
            }

            JSONObject gameInfo = GameUserInfoHolder.getInstance().getGameUserInfo(webView.getContext());

            if (gameInfo != null && gameInfo.length() > 0) {
                Iterator<String> iterator = gameInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Nested game-info objects stay objects; all other values are copied as
                    // strings.
                    if(gameInfo.get(key) instanceof JSONObject){
                        result.putOpt(key, gameInfo.get(key));
                    }else{
                        result.put(key, gameInfo.getString(key));
                    }
                }
                
            }
            // Falls back to the SDK token only when the merged data gives no appId.
            if(TextUtils.isEmpty(result.optString("appId")) && !TextUtils.isEmpty(SdkConfig.getInstance().getToken())) {
                result.put("appId", SdkConfig.getInstance().getToken());
            }
            result.put("session", BizInitializer.getSession());
            result.put("portrait", BizInitializer.getPortrait());
            // Language and board host are added only when they are non-empty, so the page must
            // handle missing keys.
            if(!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
                result.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
            }
            if(!TextUtils.isEmpty(DomainManager.getInstance().getBoardMaterialHost())) {
                result.put("boardMaterialHost",DomainManager.getInstance().getBoardMaterialHost());
            }

            List<String> deviceList = DeviceInfoUtils.getBluetoothNames(webView.getContext().getApplicationContext());
            Logger.d("SessionManager.getDeviceName() = " + deviceList);
            // Only the first Bluetooth name is sent; with no names the key is left out.
            if(deviceList.size() > 0){
                result.put("bluetoothName", deviceList.get(0));
            }
            jsonObject.putOpt("result", result);
        } catch (JSONException e) {
            Logger.e("getDeviceInfo JSONException e =" + e.getMessage());
        }

        Logger.d("getHeaderInfo =" + jsonObject.toString());
        sendResult(callback, jsonObject.toString());
    }
    
    /**
     * Replies only when a callback is given; canPlay is sent as a string, unlike the boolean used
     * in canPlayVod.
     */
    @Override
    public void canPlayVideo(JsCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", String.valueOf(SdkAvailability.isLive2Available()));
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", result);
            } catch (JSONException e) {
                Logger.e("canPlayVideo error msg = " + e.getMessage());
            }
            sendResult(callback, jsonObject.toString());
        }
    }
}
