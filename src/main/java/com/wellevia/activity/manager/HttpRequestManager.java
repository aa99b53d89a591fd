/*
 * Sends SDK HTTP requests through HttpEngine and hands the body or the error text to an
 * OnActivityDataListener. sendRequest checks the network and adds common parameters. It can sign
 * them with an MD5 over the parameter map and the app secret, then puts them in the query string
 * for GET or in form fields for POST. Every request carries an X-Client-Data header that
 * getHeaderData builds from the base header JSON, the appId and any game user fields. The listener
 * is called later from HttpEngine's callbacks.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.HttpHeaderBuilder;
import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;
import com.wellevia.activity.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager {

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    public void sendRequest(final Context context, String url, final String appId, final String appSecret, HashMap<String, String> params,
                            final boolean needSign, final boolean needGetMethod,
                            final String token, final String openId,
                            final ActivitySDK.OnActivityDataListener listener) {
        // When offline, the user sees a toast and the listener gets false with the ERROR_NET JSON;
        // no request is made.
        if (!NetUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onActivityData(false, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET));
            }
            return;
        }

        Logger.e("sendRequest url=" + url);

        // The caller's map is changed in place: ostype, sdkVersion and, when signing, t are added
        // to it.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ostype", ConfigAPI.getInstance().getOSType());
        params.put("sdkVersion", "1.52.0");

        String sign = "";
        // Signing needs both needSign and a non-empty secret; otherwise sign stays empty and no
        // sign parameter is sent. t is put into params before signing so the signature covers it,
        // and sign itself is added only afterwards so it is not part of its own input.
        if (needSign && !TextUtils.isEmpty(appSecret)) {
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = Md5Utils.signParams(params, appSecret);
            Logger.d("sendRequest sign=" + sign);
        }

        if (needGetMethod) {
            // Each pair is URL-encoded as key=value&, and entries with a null key or value are
            // skipped. Example: {a=1, b=x y} with sign s gives ?a=1&b=x+y&sign=s, in HashMap
            // iteration order. Without a sign the string ends with &.
            StringBuilder paramsBuilder = new StringBuilder("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.d("sendRequest entry.getKey() =" + entry.getKey() + ", entry.getValue() = " + entry.getValue());
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        paramsBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.d("sendRequest UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                paramsBuilder.append("sign=").append(sign);
            }

            // A "?" is always prefixed, so the given url must not already carry a query.
            url = url + paramsBuilder.toString();
            Logger.d("sendRequest isGet url=" + url);
        }

        HttpEngine.HttpMethod httpMethod = needGetMethod ? HttpEngine.HttpMethod.GET : HttpEngine.HttpMethod.POST;
        HttpEngine httpEngine = new HttpEngine(url, httpMethod);
        // For POST the same params and sign become form fields instead of query parameters.
        if (!needGetMethod) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpEngine.addPostParam(entry.getKey(), entry.getValue());
            }

            if (!TextUtils.isEmpty(sign)) {
                httpEngine.addPostParam("sign", sign);
            }
        }

        String headerData = getHeaderData(context, token, openId, appId);
        Logger.d("sendRequest headerData=" + headerData);

        httpEngine.addHeader("X-Client-Data", headerData);
        // Copied into a final local so the error callback can log the full URL.
        final String requestUrl = url;
        httpEngine.enqueue(new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // Success passes the raw response string. Failure passes throwable.toString(), not
                // the ErrorMessageManager JSON used in the offline case.
                if (listener != null) {
                    listener.onActivityData(true, result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("url=" + requestUrl + ", throwable=" + throwable.toString());
                if (listener != null) {
                    listener.onActivityData(false, throwable.toString());
                }
            }
        });
    }

    /**
     * Builds the header JSON from HttpHeaderBuilder for the application context, then adds
     * cooperateId as appId. roleId, uid, serviceId and token are copied only when the stored game
     * user info has them, and deviceid is added only when game user info exists at all.
     */
    public static String getHeaderData(Context mContext, String token, String openId, String cooperateId) {
        JSONObject json = HttpHeaderBuilder.getInstance().getHeader(mContext.getApplicationContext(), token, openId);
        try {
            json.put("appId", cooperateId);

            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(mContext);
            if (gameUserInfo != null) {
                Logger.d("getHeaderData gameUserInfo=" + gameUserInfo.toString());
                if (gameUserInfo.has("roleId")) {
                    json.put("roleId", gameUserInfo.get("roleId"));
                }
                if (gameUserInfo.has("uid")) {
                    json.put("uid", gameUserInfo.get("uid"));
                }
                if (gameUserInfo.has("serviceId")) {
                    json.put("serviceId", gameUserInfo.get("serviceId"));
                }
                json.put("deviceid", DeviceAppInfo.getDeviceUuid(mContext));
                if (gameUserInfo.has("token")) {
                    json.put("token", gameUserInfo.get("token"));
                }
            }
            return json.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
            return json != null ? json.toString() : null;
        }
    }

    /**
     * 内部类单例模式
     */
    private static class InstanceHolder {
        public final static HttpRequestManager instance = new HttpRequestManager();
    }
}
