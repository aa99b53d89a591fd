/*
 * One shared reporter. trackEvent logs the event with its parameters, then passes both unchanged
 * to the DfgaPlatform instance for upload; report simply forwards to trackEvent.
 */
package com.evdavan.pay.util;

import android.content.Context;

import com.evdavan.sdk.util.LogUtil;
import com.wellevia.dfga.sdk.app.DfgaPlatform;

import java.util.HashMap;

/**
 * The SDKs' event reports: each is logged and handed with its parameters to the analytics SDK,
 * which the app starts and which uploads it to its collector.
 */
public class Analytics {
    /**
     * Created eagerly, so getInstance needs no locking and always returns this same object.
     */
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, HashMap<String, String> params) {
        LogUtil.log("Analytics", event + " " + params);
        DfgaPlatform.getInstance().uploadEvent(event, params);
    }

    public void report(Context context, String event, HashMap<String, String> params) {
        trackEvent(context, event, params);
    }
}
