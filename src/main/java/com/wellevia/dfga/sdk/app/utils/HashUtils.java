/*
 * Gives the 32-character lower-case hex MD5 of a string, or "" for null input or when the digest
 * cannot be built.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class HashUtils {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null or on failure.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff gives an int from 0 to 255, so each byte prints as exactly two digits:
                // -1 as "ff", 10 as "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
