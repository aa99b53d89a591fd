/*
 * Formats a byte count as a short size string with the unit b, kb, mb or gb, using powers of 1024.
 * The value is rounded half-up to two decimals. Because the result goes through float, trailing
 * zeros are dropped: 1536 gives "1.5kb" and 1 048 576 gives "1.0mb".
 */
package com.wellevia.activity.utils;

import java.math.BigDecimal;

public class FileSizeFormatter {

    public static String formatFileSize(long size){
        if(size < 1024){
            // Counts below 1024, including 0 and any negative value, are printed as-is with "b",
            // for example "512b".
            return size + "b";
        } else if(size >= 1024 && size < 1024 * 1024){
            return BigDecimal.valueOf((double)size / 1024d).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "kb";
        } else if(size >= 1024 * 1024 && size < 1024 * 1024 * 1024){
            return BigDecimal.valueOf((double)size / 1024d / 1024d).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "mb";
        } else {
            return BigDecimal.valueOf((double)size / 1024d / 1024d / 1024d).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "gb";
        }
    }
}
