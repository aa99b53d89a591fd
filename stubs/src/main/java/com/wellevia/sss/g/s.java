// Stand-in for the HTTP helpers of the AWS SDK for Android (relocated and obfuscated to
// com.wellevia.sss.g.s): URL-encoding of an object key.
package com.wellevia.sss.g;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class s {
  /** RFC 3986 encoding of value; with path, "/" stays. */
  public static String a(String value, boolean path) {
    if (value == null) {
      return "";
    }
    try {
      String encoded = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
          .replace("%7E", "~");
      return path ? encoded.replace("%2F", "/") : encoded;
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
