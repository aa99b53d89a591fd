/*
 * Static, stateless helpers for the SDK's WebView screens. They convert dp sizes, build the user
 * agent, decide whether another WebView may open, run named navigation actions on a
 * WebActivityHost and tell the host app's JS-action listener that a page finished. The
 * multiple-WebView check reads the shared WebViewRegistry, and the rest work only on their
 * arguments.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.biz.BizUtils;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {

    /**
     * A negative value returns the -1 sentinel without conversion. Zero and above go through
     * ScreenManager.dip2px for this context.
     */
    public static int getManagerValue(final Context context, int value) {
        if (value < 0) {
            return -1;
        }
        return ScreenManager.getInstance().dip2px(context, value);
    }

    /**
     * Appends tab-separated name/value tokens after the base user agent: SDK name and version, OS
     * type number, app version, package name and OS version. This lets the page read them from the
     * user agent string.
     */
    public static String buildUserAgent(Activity activity, String mBasedUa) {
        StringBuilder sb = new StringBuilder(mBasedUa);
        sb.append("\tsdkname/activitysdk\tsdkversion/1.52.0\tos/").append(ConfigAPI.getInstance().getOSTypeNum())
                .append("\tappversion/").append(DeviceInfoUtils.getAppVersionName(activity))
                .append("\tpackagename/").append(DeviceInfoUtils.getPackageName(activity))
                .append("\tosversion/").append(DeviceInfoUtils.getOsVersion());
        return sb.toString();
    }

    /**
     * Returns true, meaning opening is refused, only when a WebView is already current and
     * BizUtils does not allow multiple WebViews for these headers. The loop only logs registered
     * WebViews, skipping entries whose WeakReference has been cleared, and has no effect on the
     * result.
     */
    public static boolean checkMultipleWebViews(String showingUrl, Map<String, String> customHeaderParam) {
        if (!TextUtils.isEmpty(WebViewRegistry.getInstance().getCurrentWebViewId()) &&
                !BizUtils.isAllowMultipleWebView(customHeaderParam)) {
            Logger.d("showUrl current webview size = " + WebViewRegistry.getInstance().getWebViewMap().size());
            Set<Map.Entry<String, WeakReference<WebView>>> webviewSet = WebViewRegistry.getInstance().getWebViewMap().entrySet();
            for (Map.Entry<String, WeakReference<WebView>> entry : webviewSet) {
                Logger.d("showUrl current webviewid  = " + entry.getKey());
                if (null != entry.getValue()) {
                    Logger.d("showUrl current getValue()  = " + entry.getValue());

                    if (null != entry.getValue().get()) {
                        Logger.d("showUrl current getValue() webview  = " + entry.getValue().get() + ", url = " + entry.getValue().get().getUrl());
                    }
                }
            }
            Logger.d("showUrl url = " + showingUrl + ", can't open multiple webView.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the lowercased action with a fixed list, so "Reload" and "reload" behave the same,
     * and unknown actions do nothing. back, forward and reload act on the host's browser WebView,
     * while show, hide and close go to the host itself.
     */
    public static void executeWebViewAction(WebActivityHost host, String webviewAction) {
        Logger.d("executeWebViewAction actionLowCase = " + webviewAction.toLowerCase());
        if ("show".equals(webviewAction.toLowerCase())) {
            host.showWebView();
        } else if ("hide".equals(webviewAction.toLowerCase())) {
            host.hideWebView();
        } else if ("back".equals(webviewAction.toLowerCase())) {
            host.getBrower().getWebView().goBack();
        } else if ("forward".equals(webviewAction.toLowerCase())) {
            host.getBrower().getWebView().goForward();
        } else if ("reload".equals(webviewAction.toLowerCase())) {
            host.getBrower().getWebView().reload();
        } else if ("browser".equals(webviewAction.toLowerCase())) {
            host.getBrower().onOutBrower();
        } else if ("close".equals(webviewAction.toLowerCase())) {
            host.close();
        }
    }

    /**
     * Sends three events to the listener in a fixed order: webviewLoadFinished without data, then
     * webviewUrlChange with url and webviewId, then webviewStatusChange with the back and forward
     * flags. The shared callback ignores any results. With no config or no listener, nothing is
     * sent.
     */
    public static void notifyPageFinished(ActivityConfig mActivityConfig, String url, String webviewId, boolean canGoBack, boolean canGoForward) {
        if (null != mActivityConfig && null != mActivityConfig.mOnJsActionListener) {
            ResultCallBack mResultCallBack = new ResultCallBack() {
                @Override
                public void onResult(String result) {

                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {

                }
            };
            Logger.d("onPageFinished mOnJsActionListener onJsAction");
            JSONObject json = new JSONObject();
            try {
                json.put("funcname", "custom");
                json.put("type", "webviewLoadFinished");
            } catch (JSONException e) {
            }
            mActivityConfig.mOnJsActionListener.onJsAction(json.toString(), mResultCallBack);

            // Fresh objects are built for each event so no field from the previous event leaks
            // into the next.
            json = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                json.put("funcname", "custom");
                json.put("type", "webviewUrlChange");

                data.put("url", url);
                data.put("webviewId", webviewId);

                json.put("data", data);
            } catch (JSONException e) {
            }
            mActivityConfig.mOnJsActionListener.onJsAction(json.toString(), mResultCallBack);

            json = new JSONObject();
            data = new JSONObject();
            try {
                json.put("funcname", "custom");
                json.put("type", "webviewStatusChange");

                data.put("webviewId", webviewId);
                data.put("webviewCanGoBack", canGoBack);
                data.put("webviewCanGoForward", canGoForward);

                json.put("data", data);
            } catch (JSONException e) {
            }
            mActivityConfig.mOnJsActionListener.onJsAction(json.toString(), mResultCallBack);
        }
    }

    public static void releaseWebView(WebView webView) {
    }
}
