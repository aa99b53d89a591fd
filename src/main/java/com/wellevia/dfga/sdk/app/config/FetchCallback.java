/*
 * Receives a fetch's outcome: response text on success, or the failure's throwable.
 */
package com.wellevia.dfga.sdk.app.config;

public interface FetchCallback {
  void onResult(String result);

  void onError(Throwable throwable);
}
