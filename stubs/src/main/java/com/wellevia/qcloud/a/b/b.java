// Stand-in for the client exception of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.b.b): a request could not be signed or sent.
package com.wellevia.qcloud.a.b;

public class b extends Exception {
  public b(String message) {
    super(message);
  }
}
