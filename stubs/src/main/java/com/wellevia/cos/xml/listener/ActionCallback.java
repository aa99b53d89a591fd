// Stand-in for the encryption hook of the COS SDK build the app carries (relocated to
// com.wellevia.cos.xml.listener): encrypts a file or bytes before they are uploaded.
package com.wellevia.cos.xml.listener;

import android.content.Context;

public interface ActionCallback {
  /** The path of the encrypted copy of srcPath, or null. */
  String encryptFile(Context context, String srcPath, String key);

  byte[] encryptBytes(byte[] bytes, String key);
}
