/*
 * Static logging facade over android.util.Log with a global on/off switch and a default tag. Every
 * public method funnels into doLog, which does nothing while logging is off. When logging is on,
 * doLog prefixes the message with the caller's file, line and method name. The varargs overloads
 * run String.format in the default locale before the switch is checked.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.app.utils.IProguard;

import java.util.Locale;

/**
 * 日志记录工具
 */
public class Logger implements IProguard {

    /**
     * Default tag, replaced only when a non-empty tag is passed to init.
     */
    private static String TAG = "PERFECT_DFGA";

    private static boolean isShowLog = false;//日志开关

    public static void init(boolean isShowLogcat) {
        init(isShowLogcat, "");
    }

    /**
     * An empty tag keeps the current TAG, so setDebug and init(boolean) change only the switch.
     */
    public static void init(boolean isShowLogcat, String tag) {
        isShowLog = isShowLogcat;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    public static void v(String log) {
        doLog(Log.VERBOSE, null, log);
    }

    public static void v(String tag, String log) {
        doLog(Log.VERBOSE, tag, log);
    }

    /**
     * A call with two String arguments picks v(tag, log) over this varargs form. The second String
     * then becomes the message and no formatting happens.
     */
    public static void v(String msg, Object... args) {
        msg = String.format(Locale.getDefault(), msg, args);
        doLog(Log.VERBOSE, null, msg);
    }

    public static void d(String msg, Object... args) {
        msg = String.format(Locale.getDefault(), msg, args);
        doLog(Log.DEBUG, null, msg);
    }

    public static void i(String msg, Object... args) {
        msg = String.format(Locale.getDefault(), msg, args);
        doLog(Log.INFO, null, msg);
    }

    public static void w(String msg, Object... args) {
        msg = String.format(Locale.getDefault(), msg, args);
        doLog(Log.WARN, null, msg);
    }

    public static void e(String msg, Object... args) {
        msg = String.format(Locale.getDefault(), msg, args);
        doLog(Log.ERROR, null, msg);
    }

    /**
     * A single-argument call binds here rather than to the varargs overload, so a "%" in the text
     * is printed as is.
     */
    public static void w(String log) {
        doLog(Log.WARN, null, log);
    }

    public static void w(String tag, String log) {
        doLog(Log.WARN, tag, log);
    }

    public static void i(String log) {
        doLog(Log.INFO, null, log);
    }

    public static void i(String tag, String log) {
        doLog(Log.INFO, tag, log);
    }

    public static void d(String log) {
        doLog(Log.DEBUG, null, log);
    }

    public static void d(String tag, String log) {
        doLog(Log.DEBUG, tag, log);
    }

    public static void e(String log) {
        doLog(Log.ERROR, null, log);
    }

    public static void e(String tag, String log) {
        doLog(Log.ERROR, tag, log);
    }

    public static void setDebug(boolean isShow) {

        init(isShow);
    }

    public static boolean isDebugMode() {
        return isShowLog;
    }


    private static void doLog(int logType, String tag, String log) {
        if (isShowLog) {
            // Frame 4 is taken as the code that called the public Logger method. This holds only
            // while each public method calls doLog directly; an extra wrapper layer would report
            // the wrapper instead.
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            String fileName = trace[4].getFileName();
            String methodName = trace[4].getMethodName();
            int lineNumber = trace[4].getLineNumber();

            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder msg = new StringBuilder();
            // Produces text such as "[(Foo.java:42)#Run]started", with the method name's first
            // letter upper-cased.
            msg.append("[(").append(fileName).append(":").append(lineNumber).append(")#").append(methodName).append("]").append(log);

            // Levels other than the five Log constants used here are dropped silently.
            if (logType == Log.VERBOSE) {
                Log.v(tag, msg.toString());
            } else if (logType == Log.DEBUG) {
                Log.d(tag, msg.toString());
            } else if (logType == Log.INFO) {
                Log.i(tag, msg.toString());
            } else if (logType == Log.WARN) {
                Log.w(tag, msg.toString());
            } else if (logType == Log.ERROR) {
                Log.e(tag, msg.toString());
            }
        }
    }
}
