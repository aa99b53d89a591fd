// Stand-in for the lifecycle credentials of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.a.h): a secret id and key valid from a start to an end time (epoch seconds),
// with the session token that goes with temporary keys.
package com.wellevia.qcloud.a.a;

public class h {
  private final String secretId;
  private final String secretKey;
  private final String token;
  private final long startTime;
  private final long expiredTime;

  public h(String secretId, String secretKey, String token, long startTime, long expiredTime) {
    this.secretId = secretId;
    this.secretKey = secretKey;
    this.token = token;
    this.startTime = startTime;
    this.expiredTime = expiredTime;
  }

  public String getSecretId() {
    return secretId;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public String getToken() {
    return token;
  }

  /** "start;end", the key time of a COS signature. */
  public String getKeyTime() {
    return startTime + ";" + expiredTime;
  }

  public boolean isValid() {
    long now = com.wellevia.qcloud.a.c.d.a();
    return now >= startTime && now < expiredTime;
  }
}
