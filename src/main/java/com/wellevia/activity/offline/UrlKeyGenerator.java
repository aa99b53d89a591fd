/*
 * Derives the store key by passing the whole url, query included, to Md5Utils.md5.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.utils.Md5Utils;

/**
 * The key an offline record of a page url is stored under.
 */
public class UrlKeyGenerator {
    public static String generateKey(String url) {
        return Md5Utils.md5(url);
    }
}
