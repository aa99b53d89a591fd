/*
 * Time helpers for events and stored data: formatting times shifted onto the server clock, cutoffs
 * some days back to compare with stored timestamps, and same-day tests in the device's time zone.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.app.manager.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class TimeUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The time corrected by the server offset, as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String formatTime(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                .format(new Date(getTimeDelta(context, time)));
    }

    public static long getTimeDaysAgo(int days) {
        // DAY is a long, so days * DAY is computed in long; for example, days = 3 subtracts
        // 259,200,000 ms.
        return System.currentTimeMillis() - days * DAY;
    }

    /**
     * The same moment as a decimal string, for comparison with the stored timestamp column.
     */
    public static String getTimestampDaysAgo(int days) {
        return String.valueOf(getTimeDaysAgo(days));
    }

    /**
     * Local time plus the offset to the server clock stored by the remote config.
     */
    public static long getTimeDelta(Context context, long time) {
        // For example, a local time of 1,000 ms with a stored delta of 250 gives 1,250; a delta of
        // 0 leaves times unchanged.
        return time + PreferenceStore.getDeltaTime(context);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Compares the year and the day of the year in the default time zone, so two instants only
        // seconds apart across local midnight count as different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
