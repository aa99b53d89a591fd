/*
 * Stateless static helpers: the key builders that the config caches are looked up by, builders for
 * headers, parameters and paths, and generators of object names.
 */
package com.wellevia.cos.util;

import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys, names and request pieces shared by the upload and download paths.
 */
public class CommonUtil {

    /**
     * The header map that sends a backend request to host (a full URL, e.g. "https://cos.x.com").
     */
    public static Map<String, String> buildBaseUrl(String host) {
        Map<String, String> header = new HashMap<>(1);
        // A null host becomes "", so the map never holds a null value.
        header.put(ApiServiceManager.CHANGE_BASE_URL, host == null ? "" : host);
        return header;
    }

    /**
     * URL-encodes a parameter value; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Every Java platform must support UTF-8, so the fallback that returns the raw value
            // is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Key of the secrets of one user in one business folder: "uid/objectType/businessFolder". It
     * travels Base64-encoded as x-cos-meta-encode and is parsed back in that order.
     */
    public static String buildUniqueId(String objectType, String businessFolder, String uid) {
        // Example: type "photo", folder "avatar" and uid "42" give "42/photo/avatar", and an empty
        // type gives "42/0/avatar"; a null uid or folder becomes the text "null".
        return uid + "/" + toObjectType(objectType) + "/" + businessFolder;
    }

    /**
     * Key of the rule of one business folder: "objectType/businessFolder".
     */
    public static String buildUniqueId(String objectType, String businessFolder) {
        // Example: ("", "avatar") gives "0/avatar".
        return toObjectType(objectType) + "/" + businessFolder;
    }

    /**
     * The key that signed uploads keep their config under, apart from the temporary secrets.
     */
    public static String encodeUniqueId(String uniqueId) {
        // Example: "42/photo/avatar" gives "42/photo/avatar/signed".
        return uniqueId + "/signed";
    }

    /**
     * The object type sent to the backend for an api type; empty gives "0".
     */
    public static String toObjectType(String apiType) {
        return TextUtils.isEmpty(apiType) ? "0" : apiType;
    }

    /**
     * "1" when downloads of this api type fall back to the rule's pictures ("photo"), else "0".
     */
    public static String getRuleFlag(String apiType) {
        // The match is exact and case-sensitive, so "Photo" gives "0".
        return "photo".equals(apiType) ? "1" : "0";
    }

    /**
     * An object name for a local file: the upload time and the file's own name.
     */
    public static String getFileName(String filePath) {
        // Two files with the same name uploaded in the same millisecond get the same object name.
        return System.currentTimeMillis() + "_" + new File(filePath).getName();
    }

    /**
     * An object name for bytes: the upload time and their MD5.
     */
    public static String getFileName(byte[] bytes) {
        // Identical bytes uploaded in the same millisecond get the same object name.
        return System.currentTimeMillis() + "_" + HashUtils.md5(bytes);
    }

    /**
     * Joins the non-empty parts with single slashes: {"a/", "/b", "c"} gives "a/b/c", and a first
     * part "https://host" keeps its scheme.
     */
    public static String joinPath(String[] parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped, so they add no double slashes.
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // Leading slashes are trimmed only from later parts, so a first part "/a" followed by
            // "b" gives "/a/b".
            if (path.length() > 0) {
                while (part.startsWith("/")) {
                    part = part.substring(1);
                }
                // A slash is added only when the path does not already end with one, so "a/"
                // followed by "b" gives "a/b".
                if (path.charAt(path.length() - 1) != '/') {
                    path.append('/');
                }
            }
            path.append(part);
        }
        // Trailing slashes are dropped, but a lone "/" survives because the length must stay above
        // 1; when every part is empty the result is "".
        while (path.length() > 1 && path.charAt(path.length() - 1) == '/') {
            path.setLength(path.length() - 1);
        }
        return path.toString();
    }
}
