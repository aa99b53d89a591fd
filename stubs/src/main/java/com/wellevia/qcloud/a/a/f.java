// Stand-in for the credential provider of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.a.f): hands out the credentials that requests are signed with.
package com.wellevia.qcloud.a.a;

public interface f {
  h b() throws com.wellevia.qcloud.a.b.b;
}
