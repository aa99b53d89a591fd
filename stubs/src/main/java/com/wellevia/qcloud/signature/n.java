// Stand-in for the session credentials of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.signature.n): temporary keys with their session token, valid from now until
// the given expiry (epoch seconds).
package com.wellevia.qcloud.signature;

import com.wellevia.qcloud.a.a.h;

public class n extends h {
  public n(String secretId, String secretKey, String token, long expiredTime) {
    super(secretId, secretKey, token, com.wellevia.qcloud.a.c.d.a(), expiredTime);
  }
}
