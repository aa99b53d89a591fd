/*
 * MD5 over bytes or over UTF-8 text, written out as 32 lower-case hex characters.
 */
package com.wellevia.cos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for request signs and names.
 */
public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first; masking with 0xf undoes sign
            // extension, so byte -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
