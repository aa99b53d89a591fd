// Stand-in for the service exception of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.exception): the server refused a request.
package com.wellevia.cos.xml.exception;

public class CosServiceException extends Exception {
  public CosServiceException(String message) {
    super(message);
  }
}
