/*
 * Turns SDK-internal failures into events through EventManager.addEventNoop: plain messages go
 * under code 2005, and exceptions go under their trigger point with the method name and stack
 * trace attached.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports errors that occur inside the SDK as events.
 */
public abstract class ErrorReporter {

    public static void report(Context context, String msg) {
        report(context, msg, null);
    }

    /**
     * Without a context the message is only logged; the task id stored in preferences identifies
     * the report.
     */
    public static void report(Context context, String msg, Map extMap) {
        if (null == context) {
            LogUtils.logError("Context is null");
            return;
        }
        int taskId = PreferenceStore.getTaskId(context);
        EventManager.getInstance().addEventNoop(context, taskId, "2005", msg, extMap);
    }

    /**
     * The game SDK's name for reportException.
     */
    public static void report(Context ctx, String m, String appId, int triggerPoint, Exception ex, Map extInfo) {
        reportException(ctx, m, appId, triggerPoint, ex, extInfo);
    }

    public static void reportException(
            Context ctx,
            String m,
            String appId,
            int triggerPoint,
            Exception ex,
            Map extInfo
    ) {
        // The exception is printed and logged even when ctx is null and nothing is sent.
        ex.printStackTrace();
        LogUtils.logError("m = " + m + ", msg = " + ex.toString());
        if (ctx == null) {
            return;
        }
        // An empty appId falls back to the stored task id; a non-numeric appId makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(appId)) {
            appId = "" + PreferenceStore.getTaskId(ctx);
        }
        if (extInfo == null) {
            extInfo = new HashMap();
        }
        // A caller-supplied extInfo map is written into, so it gains the method and stackTrace
        // keys.
        extInfo.put("method", m);
        extInfo.put("stackTrace", StringUtils.getStackTrace(ex));
        EventManager.getInstance().addEventNoop(ctx, Integer.parseInt(appId), String.valueOf(triggerPoint),
                ex.toString(), extInfo);
    }
}
