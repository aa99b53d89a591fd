/*
 * Wraps android.util.Log with one global switch that also gates ConsoleLog, prefixes each message
 * with the caller's file, line and method, and times named code sections. Every public level
 * method goes straight to doLog, which does nothing while logging is off. Timing uses a shared map
 * from section name to start time: startRecordFunc stores a start, and stopRecordFunc removes it
 * and logs the elapsed milliseconds, so each stop pairs with the latest start of the same name.
 */
package com.wellevia.activity.utils;

import static com.wellevia.activity.utils.Const.LOG_TAG;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.log.ConsoleLog;

import java.util.HashMap;
import java.util.Locale;

public class Logger {
    /**
     * Starts off, so nothing is logged or timed until init(true).
     */
    private static boolean isInfoLogEnable = false;
    /**
     * Guarded by synchronizing on the map itself; a name started twice keeps only the later start.
     */
    private static HashMap<String, Long> tmStarts = new HashMap<>();

    /**
     * 初始化
     */
    public static void init(boolean value) {
        isInfoLogEnable = value;
        try {
            // Failures from ConsoleLog are ignored so that init does not throw.
            ConsoleLog.setEnabled(value);
        } catch (Exception e) {
        }
    }

    /**
     * 记录一个函数的执行时间
     */
    public static void startRecordFunc(String fn) {
        // Skipped while logging is disabled, so if logging is turned on mid-section, the matching
        // stop logs the not-started message.
        if (!isInfoLogEnable || fn == null) {
            return;
        }
        final long now = System.nanoTime();
        synchronized (tmStarts) {
            tmStarts.put(fn, now);
        }
    }

    /**
     * 输出函数执行时间
     */
    public static void stopRecordFunc(String fn) {
        if (!isInfoLogEnable || fn == null) {
            return;
        }
        final long end = System.nanoTime();
        long st = 0;
        synchronized (tmStarts) {
            Long stLong = tmStarts.remove(fn);
            if (stLong != null) {
                st = stLong;
            }
        }
        if (st > 0) {
            // Nanoseconds become whole milliseconds by integer division: 2,500,000 ns logs 2ms.
            i("FuncTime -> " + fn + " time: " + (end - st) / 1000000 + "ms");
        } else {
            i("FuncTime -> " + fn + " wrong functime, not call startRecordFunc");
        }
    }

    public static void d(final String tag, final String info) {
        doLog(Log.DEBUG, tag, info);
    }

    public static void d(final String info) {
        doLog(Log.DEBUG, LOG_TAG, info);
    }

    /**
     * A call with exactly two String arguments resolves to the (tag, info) overload instead, so
     * d(fmt, "x") treats fmt as the tag.
     */
    public static void d(final String format, final Object... args) {
        final String info = String.format(Locale.getDefault(), format, args);
        doLog(Log.DEBUG, LOG_TAG, info);
    }

    public static void v(final String tag, final String info) {
        doLog(Log.VERBOSE, tag, info);
    }

    public static void v(final String info) {
        doLog(Log.VERBOSE, LOG_TAG, info);
    }

    public static void v(final String format, final Object... args) {
        final String info = String.format(Locale.getDefault(), format, args);
        doLog(Log.VERBOSE, LOG_TAG, info);
    }

    public static void i(final String tag, String info) {
        doLog(Log.INFO, tag, info);
    }

    public static void i(final String info) {
        doLog(Log.INFO, LOG_TAG, info);
    }

    public static void i(final String format, final Object... args) {
        final String info = String.format(Locale.getDefault(), format, args);
        doLog(Log.INFO, LOG_TAG, info);
    }

    public static void w(final String tag, String info) {
        doLog(Log.WARN, tag, info);
    }

    public static void w(final String info) {
        doLog(Log.WARN, LOG_TAG, info);
    }

    public static void w(final String format, final Object... args) {
        final String info = String.format(Locale.getDefault(), format, args);
        doLog(Log.WARN, LOG_TAG, info);
    }

    public static void e(final String tag, final String info) {
        doLog(Log.ERROR, tag, info);
    }

    public static void e(final String info) {
        doLog(Log.ERROR, LOG_TAG, info);
    }

    public static void e(final String format, final Object... args) {
        final String info = String.format(Locale.getDefault(), format, args);
        doLog(Log.ERROR, LOG_TAG, info);
    }

    private static void doLog(int type, final String aTag, String info) {
        if (!isInfoLogEnable) {
            return;
        }
        String tag = aTag;
        if (TextUtils.isEmpty(tag)) {
            tag = LOG_TAG;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        try {
            // The fixed index expects the public level method to call doLog directly, as every
            // overload here does, so the prefix names the code that called Logger; for lines
            // logged by stopRecordFunc it therefore names stopRecordFunc.
            final int offset = 4;
            if (stackTraceElements.length >= offset + 1) {
                StackTraceElement caller = stackTraceElements[offset];
                final String methodName = caller.getMethodName();
                int lineNumber = caller.getLineNumber();
                final String callerFileName = caller.getFileName();
                // Falls back to the class name when the frame has no file name.
                final String fileName = TextUtils.isEmpty(callerFileName) ? caller.getClassName() : callerFileName;
                info = "[(" + fileName + ":" + lineNumber + ")#" + methodName + "]" + info;
            }


            switch (type) {
                case Log.DEBUG:
                    Log.d(tag, info);
                    break;
                case Log.INFO:
                    Log.i(tag, info);
                    break;
                case Log.WARN:
                    Log.w(tag, info);
                    break;
                case Log.ERROR:
                    Log.e(tag, info);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, info);
                    break;
                default:
                    break;
            }
            // ConsoleLog gets the prefixed message at the same level, including level values the
            // switch above ignores.
            ConsoleLog.logConsole(type, info);
        } catch (OutOfMemoryError e) {
            Log.e(tag, e.getMessage());
            isInfoLogEnable = false;
        } catch (Exception e) {
        }
    }
}
