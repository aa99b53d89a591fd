// Stand-in for the digest helpers of Tencent's COS SDK (relocated to
// com.wellevia.qcloud.signature): SHA-1 of a string and lower-case hex.
package com.wellevia.qcloud.signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
  public static byte[] sha1(String data) {
    try {
      return MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String toHex(byte[] bytes) {
    StringBuilder hex = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return hex.toString();
  }
}
