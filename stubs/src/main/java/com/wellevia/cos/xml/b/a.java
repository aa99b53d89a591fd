// Stand-in for the client exception of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.b.a): a is the error code.
package com.wellevia.cos.xml.b;

import com.wellevia.cos.xml.exception.ClientException;

public class a extends ClientException {
  /** Nothing could be read from the source. */
  public static final int SOURCE_MISSING = 10002;
  /** The request could not be sent or its answer read. */
  public static final int NETWORK = 10004;

  public int a;

  public a(int code, String message, Throwable cause) {
    super(message, cause);
    a = code;
  }
}
