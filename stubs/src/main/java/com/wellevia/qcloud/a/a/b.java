// Stand-in for the COS request signer of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.a.b): the COS "sha1" signature of a request, from the string to sign that
// the sign source builds and the credentials' secret key.
package com.wellevia.qcloud.a.a;

import com.wellevia.qcloud.signature.DigestUtils;
import com.wellevia.qcloud.signature.RequestSigner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

public class b {
  /** The Authorization value for request. */
  public String a(Request request, h credentials, RequestSigner source)
      throws com.wellevia.qcloud.a.b.b {
    if (credentials == null || credentials.getSecretKey() == null
        || credentials.getSecretKey().isEmpty()) {
      throw new com.wellevia.qcloud.a.b.b("no secret key to sign with");
    }
    String keyTime = credentials.getKeyTime();
    source.setSignTime(keyTime);
    String stringToSign = source.buildStringToSign(request);
    String signKey = DigestUtils.toHex(hmacSha1(credentials.getSecretKey(), keyTime));
    String signature = DigestUtils.toHex(hmacSha1(signKey, stringToSign));
    return "q-sign-algorithm=sha1"
        + "&q-ak=" + credentials.getSecretId()
        + "&q-sign-time=" + keyTime
        + "&q-key-time=" + keyTime
        + "&q-header-list=" + source.getSignedHeaders()
        + "&q-url-param-list=" + source.getSignedParams()
        + "&q-signature=" + signature;
  }

  /** The header that carries the session token of temporary credentials. */
  public String a() {
    return "x-cos-security-token";
  }

  private static byte[] hmacSha1(String key, String data) throws com.wellevia.qcloud.a.b.b {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
      return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new com.wellevia.qcloud.a.b.b(String.valueOf(e));
    }
  }
}
