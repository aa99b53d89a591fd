// Stand-in for the progress listener type of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.listener); the obfuscated c.b carries the call.
package com.wellevia.cos.xml.listener;

public interface CosProgressListener {
}
