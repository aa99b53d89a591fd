package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络操作
 */
public class NetUtils {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String FILE_PREFIX = "file:///";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network; the network must be both available and connected.
        return null != info && info.isAvailable() && info.isConnected();
    }

    /**
     * 获取Url参数值
     *
     * @param url 输入地址
     * @return Map_result !==
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            // A '?' at index 0 or no '?' at all yields an empty map. A null url throws inside the
            // try and also yields an empty map.
            if (url.indexOf('?') > 0) {
                String subStr = url.substring(url.indexOf('?') + 1);
                if (!TextUtils.isEmpty(subStr)) {

                    String[] keyValues = subStr.split("&");
                    for (String keyValue : keyValues) {
                        if (!TextUtils.isEmpty(keyValue) && keyValue.contains("=")) {
                            String key = keyValue.substring(0, keyValue.indexOf("="));
                            String value = keyValue.substring(keyValue.indexOf("=") + 1);
                            params.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getParams Exception e = " + e.getMessage());
        }

        return params;
    }

    /**
     * 获取真实url，解码
     *
     * @param url 输入url
     * @return str =
     */
    public static String getRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // %XX escapes are decoded as UTF-8 and '+' becomes a space. A malformed escape is
            // caught below, and the method returns "".
            return URLDecoder.decode(url, "UTF-8");

        } catch (Exception e) {
            Logger.e("getRealUrl Exception e = " + e.getMessage());
        }
        return "";
    }

    /**
     * 判断是否是Html的地址(根据后缀判断是否是,是的话返回true，否的话返回false)
     *
     * @param url ==
     * @return BOOL
     */
    public static boolean isHtmlUrl(String url) {
        if (!isSupportedUrl(url)) {
            return false;
        }
        boolean bRet;
        String newUrl;

        // The query is cut off first, so "page.html?x=1" is judged by "page.html".
        if (url.contains("?")) {
            newUrl = url.substring(0, url.indexOf("?"));
        } else { // 若参数为空得情况
            newUrl = url;
        }

        Logger.d("url = " + newUrl);

        String suffix = "";
        bRet = false;

        if (newUrl.lastIndexOf('.') > -1
                && newUrl.lastIndexOf('.') > newUrl.lastIndexOf('/')) {
            suffix = newUrl.substring(newUrl.lastIndexOf('.') + 1);
        }
        Logger.d("suffix = " + suffix);
        // The comparison is case-sensitive, so "HTML" or "Htm" returns false.
        if (!TextUtils.isEmpty(suffix)
                && (suffix.equals("html") || suffix.equals("htm"))) {
            bRet = true;
        }
        Logger.d("isHtml = " + bRet);
        return bRet;
    }

    public static boolean isSupportedUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith(HTTP_PREFIX)
                || url.startsWith(HTTPS_PREFIX)
                || url.startsWith(FILE_PREFIX));
    }

    private static boolean isNumeric(String str) {
        // The '*' lets an empty string match as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * @param url = 请求链接
     * @return BOOL，http链接的域名既不在安全域名内也不是IP时为false
     */
    public static boolean checkDomain(String url, String[] securityDomains) {
        Logger.d("checkDomain url=" + url);

        boolean bRet = false;

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only plain http URLs are checked against securityDomains.
        if (url.startsWith(HTTP_PREFIX)) { // 1. http 校验
            // The extracted host keeps any port, for example "h.com:8080".
            String currentDomain = extractDomain(url);
            Logger.d("currentDomain=" + currentDomain);

            Logger.d("securityDomains = " + ((securityDomains != null) ? securityDomains: null));

            if (!TextUtils.isEmpty(currentDomain) && securityDomains != null && securityDomains.length > 0) {
                for (String domain : securityDomains) {
                    Logger.d("domain = " + domain);
                    // The match is exact and case-sensitive and includes the port, so "h.com:8080"
                    // does not match an entry "h.com".
                    if (currentDomain.equals(domain)) {
                        bRet = true;
                        break;
                    }
                }
            }

            //ip网址或者ip端口的url进行验证
            if (!bRet && !TextUtils.isEmpty(currentDomain)) {
                try {
                    String currentDomain2 = currentDomain.split("\\?")[0];
                    currentDomain2 = currentDomain2.replaceAll("\\.", "");
                    currentDomain2 = currentDomain2.replaceAll(":", "");
                    Logger.d("currentDomain2 = " + currentDomain2);
                    boolean ipResult = isNumeric(currentDomain2);
                    if (ipResult) {
                        bRet = true;
                        Logger.d("ip isValid true");
                    }
                } catch (Exception e) {
                    Logger.e("NetUtils checkDomain e =" + e.getMessage());
                }
            }
        } else if (url.startsWith(HTTPS_PREFIX)) { // 2. https 协议校验
            bRet = true;
        } else if (url.startsWith(FILE_PREFIX)) {
            bRet = true;
        }

        Logger.d("isValid = " + bRet);

        return bRet || !url.startsWith(HTTP_PREFIX);
    }

    private static String extractDomain(String httpUrl) {
        String domain = "";
        if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith(HTTP_PREFIX)) {
            domain = httpUrl.replace(HTTP_PREFIX, "");
            String[] arr = domain.split("/");
            domain = arr[0]; // 第一个是域名
        }
        return domain;
    }

    /**
     * 获取url中的参数
     *
     * @param url   ==
     * @param param ==
     * @return Str= value
     */
    public static String getUrlParam(String url, String param) {

        String value = "";

        // An empty url, an empty param or a url without '?' returns "".
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param) || !url.contains("?")) {
            return "";
        }

        try {
            int idx = url.indexOf('?');
            String params = url.substring(idx + 1);
            String[] paramPairs = params.split("&");

            for (String paramPair : paramPairs) {
                if (!TextUtils.isEmpty(paramPair) && paramPair.contains("=")) {
                    idx = paramPair.indexOf('=');
                    String key = paramPair.substring(0, idx);
                    Logger.d("key = " + key + ", value = ");
                    if (param.equals(key)) {
                        value = paramPair.substring(idx + 1);
                        Logger.d("break key = " + key + ", value = " + value);
                        break; // 中断
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return value;
    }

    public static String buildResponse(int respCode, String respMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", respCode);
            json.put("message", respMessage);
            // "result" is always an empty JSON object; only code and message vary.
            json.putOpt("result", new JSONObject());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return json.toString();
    }
}
