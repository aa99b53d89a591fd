package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.app.event.EventManager;

import java.util.Map;

public abstract class NetworkErrorReporter {
    /**
     * Posts only when AppStartupHelper allows this url and code pair. A "times" entry is added to
     * the caller's map.
     */
    public static void reportNetworkError(Context context, String token, String url, int code, Map<String, String> param) {
        String key = AppStartupHelper.buildKey(url, code);
        AppStartupHelper instance = AppStartupHelper.getInstance(context);
        if (instance.shouldReport(key)) {
            param.put("times", String.valueOf(AppStartupHelper.getInstance(context).getCount(key)));
            EventManager.getInstance().postEventRequest(token, "$AppSDKNetworkError", param, 2, 1);
        }
    }
}
