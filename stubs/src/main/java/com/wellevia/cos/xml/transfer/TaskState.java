// Stand-in for the task states of Tencent's COS SDK (relocated to com.wellevia.cos.xml.transfer).
package com.wellevia.cos.xml.transfer;

public enum TaskState {
  WAITING, IN_PROGRESS, COMPLETED, FAILED, PAUSED, CANCELED, RESUMED_WAITING, CONSTRAINED
}
