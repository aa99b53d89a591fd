// Stand-in for the state listener of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.transfer).
package com.wellevia.cos.xml.transfer;

public interface StateListener {
  void onStateChanged(TaskState state);
}
