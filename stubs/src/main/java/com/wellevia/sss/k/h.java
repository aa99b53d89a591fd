// Stand-in for the transfer listener of the AWS SDK for Android (relocated and obfuscated to
// com.wellevia.sss.k.h).
package com.wellevia.sss.k;

public interface h {
  /** Progress. */
  void a(int id, long bytesCurrent, long bytesTotal);

  /** State change. */
  void a(int id, l state);

  /** Error. */
  void a(int id, Exception e);
}
