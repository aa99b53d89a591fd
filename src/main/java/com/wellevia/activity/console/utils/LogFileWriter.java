/*
 * Appends timestamped log entries to one text file in the app's cache storage. A lazily created
 * singleton keeps the file handle and a flag, and the file is created on the first write. Any
 * exception or OutOfMemoryError turns writing off for the rest of the process, after which each
 * call only prints a debug line.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.log.ConsoleLog;
import com.wellevia.activity.console.model.LogEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileWriter {

    private static final String LOG_FILE_NAME = "WpLogConsole_wellevia.txt";
    /**
     * 4 MiB, that is 4,194,304 bytes; a file at or above this length is reopened without append,
     * so it restarts holding only the new line.
     */
    private static final int MAX_FILE_SIZE = 4 * 1024 * 1024;
    private File logFile;
    private boolean writeDisabled;

    private static class InstanceHolder {
        private static final LogFileWriter INSTANCE = new LogFileWriter();
    }

    public static LogFileWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogFileWriter() {
    }

    public void writeEntry(Context ctx, LogEntry entry) {
        if (writeDisabled) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }
        BufferedWriter writer = null;
        try {
            if (null == logFile) {
                logFile = new File(getLogDirectory(ctx), LOG_FILE_NAME);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }
            if (logFile != null && logFile.exists()) {
                // append while below the size limit, otherwise start the file over
                writer = new BufferedWriter(new FileWriter(logFile, logFile.exists() && logFile.length() < MAX_FILE_SIZE));
            } else {
                return;
            }

            // Each line reads "<timestamp> : [tag] message", with LogEntry.toString supplying the
            // part after the colon.
            writer.write(formatTimestamp(System.currentTimeMillis()) + " : " + entry.toString());
            writer.newLine();
            writer.close();
        } catch (Exception error) {
            ConsoleLog.error(error.getMessage());
            writeDisabled = true;
        } catch(OutOfMemoryError error) {
            ConsoleLog.error(error.getMessage());
            writeDisabled = true;
        }
    }

    /**
     * Also returns the internal cache when getExternalCacheDir is null or has an empty path.
     */
    private static String getLogDirectory(Context context) {
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            // external storage unavailable, use the internal cache directory
            return context.getCacheDir().getPath();
        }
        if (context.getExternalCacheDir() != null && !TextUtils.isEmpty(context.getExternalCacheDir().getPath())) {
            // Prefer external cache directory
            return context.getExternalCacheDir().getPath();
        }
        return context.getCacheDir().getPath();
    }

    /**
     * Creates a new formatter on each call and gives local time to the millisecond in the device's
     * default time zone.
     */
    private static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timestamp));
    }
}
