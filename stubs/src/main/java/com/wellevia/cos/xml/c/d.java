// Stand-in for the upload listener base of the COS SDK build the app carries (obfuscated to
// com.wellevia.cos.xml.c.d): keeps whether to skip encryption and the path of the encrypted copy,
// and hands the created task to a(task), errors to a(message, throwable); a() is called once the
// upload has finished.
package com.wellevia.cos.xml.c;

import com.wellevia.cos.xml.listener.CosUploadListener;
import com.wellevia.cos.xml.transfer.COSXMLUploadTask;

public abstract class d implements CosUploadListener {
  private boolean skipEncrypt;
  private volatile String encryptPath;

  public abstract void a();

  public abstract void a(com.wellevia.cos.xml.d.b task);

  public abstract void a(String message, Throwable throwable);

  /** Whether the upload skips encryption. */
  public void a(boolean skipEncrypt) {
    this.skipEncrypt = skipEncrypt;
  }

  /** Sets the path of the encrypted copy. */
  public void a(String encryptPath) {
    this.encryptPath = encryptPath;
  }

  /** The path of the encrypted copy, or null. */
  public String c() {
    return encryptPath;
  }

  @Override
  public boolean isInspirungBoxUpload() {
    return skipEncrypt;
  }

  @Override
  public void onEncryptPath(String encryptPath) {
    a(encryptPath);
  }

  @Override
  public void onTaskCreated(COSXMLUploadTask task) {
    a(task);
  }

  @Override
  public void onError(String message, Throwable throwable) {
    a(message, throwable);
  }
}
