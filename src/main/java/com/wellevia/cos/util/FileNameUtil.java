/*
 * Formats and compares day folder names in the device's default time zone; the US locale keeps the
 * digits ASCII.
 */
package com.wellevia.cos.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Day folders ("yyyyMMdd") that temporary download and encryption files are kept in.
 */
public class FileNameUtil {

    public static String getFolderName() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Days from folder other to folder current (negative when other is later); 0 when either is not
     * a day folder.
     */
    public static long getNameDiff(String current, String other) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            long diff = format.parse(current).getTime() - format.parse(other).getTime();
            // Days come from truncating milliseconds, so a 23-hour day caused by a clock change
            // counts as 0.
            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            return 0;
        }
    }
}
