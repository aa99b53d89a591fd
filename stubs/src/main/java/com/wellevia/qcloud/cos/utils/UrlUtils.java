// Stand-in for the URL helpers of Tencent's COS SDK (relocated to com.wellevia.qcloud.cos.utils):
// the percent-encoding and query parsing that COS signatures are built on.
package com.wellevia.qcloud.cos.utils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UrlUtils {
  /** RFC 3986 encoding: everything but letters, digits and "-_.~". */
  public static String encode(String text) {
    if (text == null) {
      return "";
    }
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A")
          .replace("%7E", "~");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Each segment of a (possibly already encoded) path encoded once; "/" stays. */
  public static String encodePath(String path) {
    if (path == null || path.isEmpty()) {
      return "/";
    }
    StringBuilder encoded = new StringBuilder();
    String[] segments = path.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      if (i > 0) {
        encoded.append('/');
      }
      encoded.append(encode(decode(segments[i])));
    }
    return encoded.toString();
  }

  /** The query parameters of url, decoded, in their order; a name without "=" has value "". */
  public static Map<String, List<String>> getQueryParams(URL url) {
    Map<String, List<String>> params = new LinkedHashMap<>();
    String query = url.getQuery();
    if (query == null || query.isEmpty()) {
      return params;
    }
    for (String pair : query.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = decode(eq < 0 ? pair : pair.substring(0, eq));
      String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
      params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }
    return params;
  }

  /** The parameters that go into a signature: all of the query's. */
  public static Map<String, List<String>> getSignQueryParams(URL url) {
    return getQueryParams(url);
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return text;
    }
  }
}
