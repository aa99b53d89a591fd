package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.utils.DailyCounter;

import java.util.Map;

public abstract class NetworkErrorReporter {
    /**
     * Posts only when DailyCounter allows this url and code pair. A "times" entry is added to
     * the caller's map.
     */
    public static void reportNetworkError(Context context, String token, String url, int code, Map<String, String> param) {
        String key = DailyCounter.buildKey(url, code);
        DailyCounter instance = DailyCounter.getInstance(context);
        if (instance.shouldLog(key)) {
            param.put("times", String.valueOf(DailyCounter.getInstance(context).getCount(key)));
            EventManager.getInstance().postEventRequest(token, "$AppSDKNetworkError", param, 2, 1);
        }
    }
}
