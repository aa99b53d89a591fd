// Stand-in for the basic lifecycle credential provider of Tencent's COS SDK (relocated and
// obfuscated to com.wellevia.qcloud.a.a.a): fetches credentials through a() and keeps them until
// they run out.
package com.wellevia.qcloud.a.a;

public abstract class a implements f {
  private h credentials;

  protected abstract h a() throws com.wellevia.qcloud.a.b.b;

  @Override
  public synchronized h b() throws com.wellevia.qcloud.a.b.b {
    if (credentials == null || !credentials.isValid()) {
      credentials = a();
    }
    if (credentials == null) {
      throw new com.wellevia.qcloud.a.b.b("no credentials");
    }
    return credentials;
  }
}
