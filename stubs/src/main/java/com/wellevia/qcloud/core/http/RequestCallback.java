// Stand-in for the request callback of Tencent's COS SDK (relocated to
// com.wellevia.qcloud.core.http): run once when the request it is set on has finished.
package com.wellevia.qcloud.core.http;

public class RequestCallback {
  public void invoke() {
  }
}
