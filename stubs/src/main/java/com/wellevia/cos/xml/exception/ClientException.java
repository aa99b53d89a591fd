// Stand-in for the client exception of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.exception): a request that failed before the server answered.
package com.wellevia.cos.xml.exception;

public class ClientException extends Exception {
  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
