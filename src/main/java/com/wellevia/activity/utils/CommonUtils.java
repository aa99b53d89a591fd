/*
 * An argument guard that throws on empty text, and the builder for a recording's base file path.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Argument checks and the base path of a screen recording's files.
 */
public class CommonUtils {
    public static void checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The recording folder of the cache plus the recording's start time, without a suffix. */
    public static String buildRecordFilePath(Context context, long startTime) {
        // Prefers the external cache, which is null when shared storage is unavailable, and falls
        // back to the internal cache.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "recordFile");
        FileUtils2.ensureDirectory(dir);
        // Example: a start time of 1700 gives <cache>/recordFile/1700, and callers append their
        // own extension.
        return dir.getAbsolutePath() + File.separator + startTime;
    }
}
