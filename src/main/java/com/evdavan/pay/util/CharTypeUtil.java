/*
 * Stateless static checks; each test stands alone and none depends on another.
 */
package com.evdavan.pay.util;

/**
 * Character checks of the pay SDK.
 */
public class CharTypeUtil {
    /** Null, empty or blank. */
    public static boolean isEmpty(String text) {
        // trim() strips leading and trailing characters up to a space, so "  " and "\t" both count
        // as empty.
        return text == null || text.trim().isEmpty();
    }

    /** A letter or digit. */
    public static boolean isAllowedChar(char c) {
        return Character.isLetterOrDigit(c);
    }

    /** The punctuation a device name may keep: space, '-', '_' and '.'. */
    public static boolean isAllowedExtraChar(char c) {
        return c == ' ' || c == '-' || c == '_' || c == '.';
    }
}
