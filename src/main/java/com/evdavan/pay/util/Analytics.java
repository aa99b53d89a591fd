package com.evdavan.pay.util;

import android.content.Context;

import com.evdavan.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * The SDKs' event reports: each is logged with its parameters.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, HashMap<String, String> params) {
        LogUtil.log("Analytics", event + " " + params);
    }

    public void report(Context context, String event, HashMap<String, String> params) {
        trackEvent(context, event, params);
    }
}
