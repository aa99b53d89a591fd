// Stand-in for the request model of Tencent's COS SDK (relocated to com.wellevia.cos.xml.model):
// what a task sends, with the callback run when it has finished.
package com.wellevia.cos.xml.model;

import com.wellevia.qcloud.core.http.RequestCallback;

public class CosXmlRequest {
  private RequestCallback callback;

  public void setCallback(RequestCallback callback) {
    this.callback = callback;
  }

  /** Runs the callback set on this request, if any. */
  public void finished() {
    if (callback != null) {
      callback.invoke();
    }
  }
}
