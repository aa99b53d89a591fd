// Stand-in for the in-house debug log SDK (com.wellevia.android.library.debugsdk): progress of a
// log report (0..1), then its outcome (1 = done), a message and the report's task id.
package com.wellevia.android.library.debugsdk.open;

public interface IDLogCallback {
  void onProgress(float progress);

  void onFinish(int code, String message, String taskId);
}
