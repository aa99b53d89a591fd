/*
 * Wraps android.util.Base64 and java.net URL encoding so that empty input gives empty values
 * instead of exceptions. Every Base64 call uses NO_WRAP, so encoded text has no line breaks, and
 * decoding expects the same form; CryptoUtils relies on this pairing for its ciphertext strings.
 * Empty input maps to "" or an empty array, except in base64DecodeBytes, which returns null.
 */
package com.wellevia.activity.redeem;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * 编码工具类
 * <p>
 */
public class EncodeUtils {

    /**
     * base64编码
     */
    public static String base64EncodeString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // String input is converted to bytes with the platform default charset before encoding.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * base64编码
     */
    public static String base64EncodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * base64解码
     */
    public static String base64DecodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return new String(Base64.decode(str, Base64.NO_WRAP), Charset.defaultCharset());
    }

    /**
     * base64解码
     */
    public static byte[] base64DecodeToBytes(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }

        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // is not caught here.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * base64解码
     */
    public static byte[] base64DecodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // Returns null rather than an empty array, so callers must check before passing the
            // result on.
            return null;
        }

        return Base64.decode(bytes, Base64.NO_WRAP);
    }

    /**
     * urlencode编码
     */
    public static String urlEncode(String key) {
        if (key == null || key.length() == 0) {
            return "";
        }
        try {
            // URLEncoder encodes spaces as '+' rather than %20.
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("encode error: " + key + "\n" + e.getMessage());
            return "";
        } catch (Exception e) {
            Logger.e("encode error: " + key + "\n" + e.getMessage());
            return "";
        }
    }

    /**
     * urldecode解码
     */
    public static String urlDecode(String key) {
        if (key == null || key.length() == 0) {
            return "";
        }
        try {
            return URLDecoder.decode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("decode error: " + key + "\n" + e.getMessage());
            return "";
        } catch (Exception e) {
            // A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException,
            // which lands here and yields an empty string.
            Logger.e("decode error: " + key + "\n" + e.getMessage());
            return "";
        }
    }

}
