/*
 * Writes Android log lines at the standard priorities, from 2 for verbose to 6 for error, only
 * while debug is on here or in BaseLogUtil. Every public logging method passes through log, which
 * prefixes the message with the caller's file, line and method name. It then hands the text to
 * printLong, which splits long text into numbered parts so each stays within 4000 bytes.
 * setDebugWithTag changes a shared static flag and default tag that all later calls use.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.framework.base.log.BaseLogUtil;

import java.util.Arrays;
import java.util.Locale;

public abstract class LogUtils {
    private static boolean enabled = false;
    private static String defaultTag = "PERFECT_DFGA";

    public static void logInfo(String msg) {
        log(4, null, msg);
    }

    public static void logVerbose(String msg) {
        log(2, null, msg);
    }

    public static void logWarn(String msg) {
        log(5, null, msg);
    }

    public static void setDebug(boolean on) {
        setDebugWithTag(on, "");
    }

    public static void setDebugWithTag(boolean on, String tag) {
        enabled = on;
        // An empty tag keeps the current default tag rather than clearing it.
        if (!TextUtils.isEmpty(tag)) {
            defaultTag = tag;
        }
    }

    public static void logError(String msg) {
        log(6, null, msg);
    }

    public static void enableDebug(boolean enable) {
        setDebug(enable);
    }

    public static void logError(String tag, String msg) {
        log(6, tag, msg);
    }

    public static void logErrorFormat(String msg, Object... args) {
        log(6, null, String.format(Locale.getDefault(), msg, args));
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static void printLong(int _type, String _tag, String message) {
        // Strings under 1000 characters skip the byte count; longer ones are printed whole only if
        // their encoded size is at most 4000 bytes.
        if (message.length() < 1000) {
            Log.println(_type, _tag, message);
            return;
        }
        byte[] _src = message.getBytes();
        if (4000 >= _src.length) {
            Log.println(_type, _tag, message);
            return;
        }
        int part = 1;
        // Each part takes up to 4000 bytes less one trailing character and advances by that part's
        // byte length. A 9000-byte ASCII message prints two parts of 3999 bytes, then a final part
        // 3 of 1002 bytes.
        while (4000 < _src.length) {
            String log = decodeTruncated(_src, 4000);
            Log.println(_type, _tag, String.format("sub print(%s):%s", part, log));
            _src = Arrays.copyOfRange(_src, log.getBytes().length, _src.length);
            part++;
        }
        Log.println(_type, _tag, String.format("sub print(%s):%s", Integer.valueOf(part), new String(_src)));
    }

    public static void logDebug(String msg) {
        log(3, null, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void logDebugFormat(String msg, Object... args) {
        log(3, null, String.format(Locale.getDefault(), msg, args));
    }

    private static void log(int _level, String tag, String message) {
        if (enabled || BaseLogUtil.isDebug()) {
            // frame 4 is the code that called the public logging method
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String fileName = stack[4].getFileName();
            String method = stack[4].getMethodName();
            int line = stack[4].getLineNumber();
            if (TextUtils.isEmpty(tag)) {
                tag = defaultTag;
            }
            // Upper-cases the first letter of the calling method's name, so a caller in onCreate
            // shows as #OnCreate.
            String className = method.substring(0, 1).toUpperCase() + method.substring(1);
            StringBuilder sb = new StringBuilder();
            sb.append("[(");
            sb.append(fileName);
            sb.append(":");
            sb.append(line);
            sb.append(")#");
            sb.append(className);
            sb.append("]");
            sb.append(message);
            String log = sb.toString();
            if (_level == 2) {
                printLong(2, tag, log);
            } else if (_level == 3) {
                printLong(3, tag, log);
            } else if (_level == 4) {
                printLong(4, tag, log);
            } else if (_level == 5) {
                printLong(5, tag, log);
            } else if (_level == 6) {
                printLong(6, tag, log);
            }
        }
    }

    public static String decodeTruncated(byte[] data, int first) {
        // Null data or a count below 1 gives null; a count reaching the data length returns the
        // whole array decoded.
        if (data == null || first < 1) {
            return null;
        }
        if (first >= data.length) {
            return new String(data);
        }
        // drop the last char, which may be a multi-byte char cut in half
        String chunk = new String(Arrays.copyOf(data, first));
        return chunk.substring(0, chunk.length() - 1);
    }
}
