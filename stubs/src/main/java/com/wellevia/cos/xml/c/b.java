// Stand-in for the progress listener of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.c.b): bytes sent so far of the total.
package com.wellevia.cos.xml.c;

import com.wellevia.cos.xml.listener.CosProgressListener;

public interface b extends CosProgressListener {
  void a(long complete, long target);
}
