/*
 * Builds a URL by appending a query string of collected key/value pairs to a base. Values are
 * URL-encoded, and keys are appended as given.
 */
package com.wellevia.activity.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ParamUrlBuilder {

    private StringBuilder baseUrl;
    /**
     * Created on the first addParam; as a HashMap it keeps the last value of a repeated key and
     * gives no fixed parameter order.
     */
    private HashMap<String, String> params;

    public ParamUrlBuilder(String baseUrl) {
        this.baseUrl = new StringBuilder(baseUrl);
    }

    public ParamUrlBuilder addParam(String key, String value) {
        if (null == params) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * With a="1 2" on base "/p" this yields "/p?a=1+2", after the trailing '&' is removed. With no
     * params the base comes back unchanged.
     */
    public String build() {
        if (params != null && params.size() > 0) {
            baseUrl.append("?");
            for (String key : params.keySet()) {
                baseUrl.append(key).append("=").append(encode(params.get(key))).append("&");
            }
            baseUrl.deleteCharAt(baseUrl.length() - 1);
            return baseUrl.toString();
        }
        return baseUrl.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
