/*
 * Gates every log call on a shared static switch, then writes the message to Android Logcat and to
 * the ConsoleWindow instance from getInstance. The level-named public methods pick a Log level, an
 * optional tag and, for the Format variants, build the text with String.format. All of them go
 * through printLog, which prefixes the caller's file, line and method read from the stack.
 * logConsole sends raw text to the window without Logcat or that prefix. The switch starts false,
 * so nothing is logged until configure or setEnabled passes true.
 */
package com.wellevia.activity.console.log;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.ConsoleWindow;

import java.util.Locale;

public class ConsoleLog {
    /**
     * Used whenever a call passes a null or empty tag; configure replaces it only with a non-empty
     * tag.
     */
    private static String defaultTag = "wp_log_console_wellevia";
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        // Passing an empty tag keeps the current tag, so this only flips the switch.
        ConsoleLog.configure(isEnabled, "");
    }

    public static void error(String msg) {
        printLog(Log.ERROR, null, msg);
    }

    public static void info(String msg) {
        printLog(Log.INFO, null, msg);
    }

    public static void verbose(String msg) {
        printLog(Log.VERBOSE, null, msg);
    }

    public static void warning(String msg) {
        printLog(Log.WARN, null, msg);
    }

    public static void configure(boolean isEnabled, String customTag) {
        enabled = isEnabled;
        if (!TextUtils.isEmpty(customTag)) {
            defaultTag = customTag;
        }
    }

    public static void errorTagged(String customTag, String msg) {
        printLog(Log.ERROR, customTag, msg);
    }

    public static void infoTagged(String customTag, String msg) {
        printLog(Log.INFO, customTag, msg);
    }

    public static void verboseTagged(String customTag, String msg) {
        printLog(Log.VERBOSE, customTag, msg);
    }

    public static void warningTagged(String customTag, String msg) {
        printLog(Log.WARN, customTag, msg);
    }

    /**
     * The default locale shapes numbers, so "%.1f" with 1.5 gives "1.5" under an English locale
     * but "1,5" under a German one. Like the other Format methods, a format that does not match
     * its arguments throws from String.format before printLog runs, even while logging is
     * disabled.
     */
    public static void errorFormat(String msgFormat, Object... args) {
        printLog(Log.ERROR, null, String.format(Locale.getDefault(), msgFormat, args));
    }

    public static void infoFormat(String msgFormat, Object... args) {
        printLog(Log.INFO, null, String.format(Locale.getDefault(), msgFormat, args));
    }

    public static void verboseFormat(String msgFormat, Object... args) {
        printLog(Log.VERBOSE, null, String.format(Locale.getDefault(), msgFormat, args));
    }

    public static void warningFormat(String msgFormat, Object... args) {
        printLog(Log.WARN, null, String.format(Locale.getDefault(), msgFormat, args));
    }

    public static void debug(String msg) {
        printLog(Log.DEBUG, null, msg);
    }

    public static void debugTagged(String customTag, String msg) {
        printLog(Log.DEBUG, customTag, msg);
    }

    public static void debugFormat(String msgFormat, Object... args) {
        printLog(Log.DEBUG, null, String.format(Locale.getDefault(), msgFormat, args));
    }

    /**
     * Each public method must call this directly, because an extra wrapper layer would shift the
     * stack so that index 4 names the wrong frame.
     */
    private static void printLog(int level, String customTag, String msg) {
        if (!enabled) {
            return;
        }
        // index 4 is the caller of the public logging method
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String fileName = elements[4].getFileName();
        String methodName = elements[4].getMethodName();
        int lineNumber = elements[4].getLineNumber();
        String tag;
        if (TextUtils.isEmpty(customTag)) {
            tag = defaultTag;
        } else {
            tag = customTag;
        }
        String methodStr = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[(")
                .append(fileName)
                .append(":")
                .append(lineNumber)
                .append(")#")
                .append(methodStr)
                .append("]")
                .append(msg);
        String levelStr = "";
        // A level outside these five cases writes nothing to Logcat but still reaches the window
        // with an empty level string; the public methods here only pass these five.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, stringBuilder.toString());
                levelStr = "verbose";
                break;
            case Log.DEBUG:
                Log.d(tag, stringBuilder.toString());
                levelStr = "debug";
                break;
            case Log.INFO:
                Log.i(tag, stringBuilder.toString());
                levelStr = "info";
                break;
            case Log.WARN:
                Log.w(tag, stringBuilder.toString());
                levelStr = "warning";
                break;
            case Log.ERROR:
                Log.e(tag, stringBuilder.toString());
                levelStr = "error";
                break;
        }
        ConsoleWindow.getInstance().logSdk(stringBuilder.toString(), levelStr);
    }

    /**
     * Takes a raw Log level from outside this class, and any unknown value reaches the window with
     * an empty level string.
     */
    public static void logConsole(int level, String msg) {
        if (!enabled) {
            return;
        }
        String levelStr;
        switch (level) {
            case Log.VERBOSE:
                levelStr = "verbose";
                break;
            case Log.DEBUG:
                levelStr = "debug";
                break;
            case Log.INFO:
                levelStr = "info";
                break;
            case Log.WARN:
                levelStr = "warning";
                break;
            case Log.ERROR:
                levelStr = "error";
                break;
            default:
                levelStr = "";
        }

        ConsoleWindow.getInstance().logSdk(msg, levelStr);
    }
}
