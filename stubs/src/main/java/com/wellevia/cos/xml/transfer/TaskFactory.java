// Stand-in for the task factory of Tencent's COS SDK (relocated to com.wellevia.cos.xml.transfer):
// reports a task's outcome again, for a listener that came after it.
package com.wellevia.cos.xml.transfer;

import com.wellevia.cos.xml.model.CosXmlResult;

public class TaskFactory {
  private static final TaskFactory INSTANCE = new TaskFactory();

  public static TaskFactory getInstance() {
    return INSTANCE;
  }

  /** Replays the given outcome (e or result, else the state) to task's listeners, now. */
  public void postState(CosXmlTask task, TaskState state, Exception e, CosXmlResult result,
      int what) {
    task.changeState(state, e, result, true);
  }
}
