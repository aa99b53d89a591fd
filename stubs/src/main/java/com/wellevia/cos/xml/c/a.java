// Stand-in for the encryption action of the COS SDK build the app carries (obfuscated to
// com.wellevia.cos.xml.c.a): encrypts a file into a folder, or bytes.
package com.wellevia.cos.xml.c;

public interface a {
  /** Encrypts path into saveDir; the path of the copy, or null. */
  String a(String saveDir, String path, String key);

  byte[] a(byte[] bytes, String key);
}
