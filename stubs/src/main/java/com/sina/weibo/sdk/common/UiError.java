// Stand-in for the Weibo SDK's UiError (see com.sina.weibo.sdk.a_2): an error Weibo returned.
package com.sina.weibo.sdk.common;

public class UiError {
  public int errorCode;
  public String errorMessage;
  public String errorDetail;

  public UiError(int errorCode, String errorMessage, String errorDetail) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    this.errorDetail = errorDetail;
  }
}
