// Stand-in for the service exception of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.b.b): the HTTP status (e), the error code (c) and message (d) of a COS
// error answer.
package com.wellevia.cos.xml.b;

import com.wellevia.cos.xml.exception.CosServiceException;

public class b extends CosServiceException {
  private final int statusCode;
  private final String errorCode;
  private final String errorMessage;

  public b(int statusCode, String errorCode, String errorMessage) {
    super(statusCode + " " + errorCode + ": " + errorMessage);
    this.statusCode = statusCode;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public int e() {
    return statusCode;
  }

  public String c() {
    return errorCode;
  }

  public String d() {
    return errorMessage;
  }
}
