// Stand-in for the upload listener of the COS SDK build the app carries (relocated to
// com.wellevia.cos.xml.listener): told of the encrypted copy and of the task a transfer manager
// creates.
package com.wellevia.cos.xml.listener;

import com.wellevia.cos.xml.transfer.COSXMLUploadTask;

public interface CosUploadListener {
  /** True when the upload must not be encrypted. */
  boolean isInspirungBoxUpload();

  void onEncryptPath(String encryptPath);

  void onTaskCreated(COSXMLUploadTask task);

  void onError(String message, Throwable throwable);
}
