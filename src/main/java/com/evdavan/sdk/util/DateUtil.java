/*
 * Formats epoch milliseconds as local date and time text.
 */
package com.evdavan.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** The time as "yyyy-MM-dd HH:mm:ss" in the device's zone. */
    public static String format(long millis) {
        // Each call makes its own formatter, so concurrent callers share no SimpleDateFormat;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
