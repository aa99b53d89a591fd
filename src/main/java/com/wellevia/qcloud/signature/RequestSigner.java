/*
 * Builds the "sha1" string-to-sign for an OkHttp request, and records which header and query names
 * went into it. buildStringToSign lowercases the method, encodes the path, and builds sorted
 * name=value strings for query parameters and headers. It hashes those four lines with SHA-1 and
 * frames the hex digest with "sha1" and signTime. The names actually used are added to the signed
 * sets, which getSignedHeaders and getSignedParams join. Those getters are therefore meaningful
 * only after buildStringToSign, and setSignTime must come before it. None of the sets is ever
 * cleared, so reusing one instance carries names over between requests.
 */
package com.wellevia.qcloud.signature;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import okhttp3.Request;
import com.wellevia.qcloud.cos.utils.StringUtils;
import com.wellevia.qcloud.cos.utils.UrlUtils;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds the "sha1" string-to-sign for a request. The name sets stay on the instance across calls.
 */
public class RequestSigner {
    /**
     * Candidate header names, filled only from the first request this instance signs.
     */
    private Set<String> headerNames = new HashSet<String>();
    private Set<String> urlParamNames = new HashSet<String>();
    /**
     * The signed sets only grow. Names from every buildStringToSign call on this instance
     * accumulate in them.
     */
    private Set<String> signedHeaderNames = new HashSet<String>();
    private Set<String> signedParamNames = new HashSet<String>();
    private String signTime;
    
    /**
     * Multimap of the most recent request's headers, replaced on every call.
     */
    private Map<String, List<String>> headers;

    /**
     * Emits "name=value" pairs joined by '&', sorted by encoded, lowercased name. Example:
     * ?B=2&a=1 gives "a=1&b=2". A name with several values repeats once per value, and an empty
     * value gives "name=".
     */
    private String buildParamString(URL url, Set<String> paramNames, Set<String> signedParamNameList) {
        StringBuilder buildParam = new StringBuilder();
        List<String> urlParamNameList = new LinkedList<String>();
        // Names are URL-encoded and then lowercased, and that encoded form is what gets sorted,
        // looked up and emitted.
        for (String param : paramNames) {
            urlParamNameList.add(UrlUtils.encode(param).toLowerCase());
        }
        Comparator<String> paramSorter = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Plain String.compareTo is an ordinal comparison by char value, so, for example,
                // "x-b" sorts before "x_b" ('-' is 45 and '_' is 95).
                return s1.compareTo(s2);
            }
        };
        Collections.sort(urlParamNameList, paramSorter);
        boolean firstParam = true;
        // Values come from getQueryParams, while the names were picked in buildStringToSign
        // through getSignQueryParams.
        Map<String, List<String>> params = UrlUtils.getQueryParams(url);
        Set<String> keySet = params.keySet();
        // Lookup is case-insensitive. If two query keys differ only in case, the last one iterated
        // wins.
        Map<String, String> keyMap = new HashMap<String, String>();
        for (String key : keySet) {
            keyMap.put(key.toLowerCase(), key);
        }

        for (String param : urlParamNameList) {
            // A name absent from this URL gives null and is skipped entirely: no '&', no entry and
            // no signed name.
            List<String> value = params.get(keyMap.get(param));
            if (value != null) {
                for (String val : value) {
                    if (!firstParam) {
                        buildParam.append('&');
                    }
                    // Only names actually present in the URL are recorded as signed.
                    signedParamNameList.add(param.toLowerCase());
                    buildParam.append(param.toLowerCase()).append('=');
                    // A null or empty value still emits "name=", so the name stays part of the
                    // signature.
                    if (!TextUtils.isEmpty(val)) {
                        buildParam.append(UrlUtils.encode(val));
                    }
                    firstParam = false;
                }
            }
        }
        return buildParam.toString();
    }

    /**
     * Same layout as the parameter string, applied to headers.
     */
    private String buildHeaderString(Map<String, List<String>> headers,
                                    Set<String> headerNames,
                                    Set<String> signedHeaderNameList) {
        StringBuilder buildHeader = new StringBuilder();
        List<String> urlHeaderNameList = new LinkedList<String>();
        // Header names get the same encode-then-lowercase treatment as query names.
        for (String header : headerNames) {
            urlHeaderNameList.add(UrlUtils.encode(header).toLowerCase());
        }
        Comparator<String> headerSorter = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        };
        Collections.sort(urlHeaderNameList, headerSorter);
        boolean firstHeader = true;
        Set<String> keySet = headers.keySet();
        Map<String, String> keyMap = new HashMap<String, String>();
        for (String key : keySet) {
            keyMap.put(key.toLowerCase(), key);
        }
        for (String header : urlHeaderNameList) {
            // As with parameters, a candidate header missing from this request is skipped without
            // adding anything.
            List<String> value = headers.get(keyMap.get(header));
            if (value != null) {
                for (String val : value) {
                    if (!firstHeader) {
                        buildHeader.append('&');
                    }
                    signedHeaderNameList.add(header.toLowerCase());
                    buildHeader.append(header.toLowerCase()).append('=');
                    if (!TextUtils.isEmpty(val)) {
                        buildHeader.append(UrlUtils.encode(val));
                    }
                    firstHeader = false;
                }
            }
        }
        return buildHeader.toString();
    }

    /**
     * Sorts names and joins them with ';'. For example, {"host","content-type"} becomes
     * "content-type;host". Null gives "".
     */
    private String joinNames(Set<String> names) {
        if (names == null)
            return "";

        // The TreeSet sorts names in natural order and drops duplicates before joining.
        Set<String> sortedNames = new TreeSet<>();
        sortedNames.addAll(names);

        StringBuilder sb = new StringBuilder();
        for (String name : sortedNames) {
            // The ';' goes before every name except the first.
            if (!StringUtils.isEmpty((CharSequence) sb.toString())) {
                sb.append(";");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    public String getSignedHeaders() {
        return joinNames(signedHeaderNames);
    }

    public String getSignedParams() {
        return joinNames(signedParamNames);
    }

    public <T> String buildStringToSign(Request request) {
        if (request == null) {
            return null;
        }
        // The exact name "User-Agent" is dropped before the first fill, so it is never signed from
        // the request itself.
        List<String> requestHeaderNames = new LinkedList<String>(request.headers().names());
        // remove() matches the exact spelling, so a header named "user-agent" in another case is
        // kept.
        requestHeaderNames.remove("User-Agent");
        // Header and parameter names are collected only on the first call. Later calls reuse them.
        if (headerNames.size() < 1)
        {
            for (String param : requestHeaderNames) {
                headerNames.add(param);
            }
        }
        // Runs on every call, so api_service_name is never signed, even though headerNames is
        // filled only once.
        if (this.headerNames.contains("api_service_name"))
        {
            this.headerNames.remove("api_service_name");
        }

        if (urlParamNames.size() < 1) {
            // Query names are collected once, from the first request's URL; a later request only
            // contributes values for names already in the set.
            Map<String, List<String>> urlParameters = UrlUtils.getSignQueryParams(request.url().url());
            urlParamNames.addAll(urlParameters.keySet());
        }

        // The first line is the lowercased method, so "GET" becomes "get".
        StringBuilder formatString = new StringBuilder(request.method().toLowerCase())
                .append("\n");
        URL url = request.url().url();
        String uriParam = UrlUtils.encodePath(url.getPath());
        formatString.append(uriParam).append("\n");

        formatString.append(buildParamString(request.url().url(), urlParamNames, signedParamNames)).append("\n");

        // The header map is taken from the current request on every call.
        headers = request.headers().toMultimap();
        String httpHeaderParam = "";
        // When headers is null, the header line is an empty string but is still followed by its
        // newline.
        if (headers != null) {
            httpHeaderParam = buildHeaderString(headers, headerNames, signedHeaderNames);
        }
        // The logged string includes header values as well as names.
        Logger.d("cossdk-cxssdp", "headerString=" + httpHeaderParam);

        formatString.append(httpHeaderParam).append("\n");

        // The result is "sha1\n<signTime>\n<hex sha1 of method\npath\nparams\nheaders\n>\n".
        // signTime must be set beforehand, or "null" is embedded.
        return "sha1" + "\n" + signTime + "\n"
                + DigestUtils.toHex(DigestUtils.sha1(formatString.toString())) + "\n";
    }

    /**
     * Copied verbatim into the second line of the string-to-sign.
     */
    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
