// Stand-in for the task executors of Tencent's COS SDK (relocated to
// com.wellevia.qcloud.core.task): a background pool and the pool that callbacks run on.
package com.wellevia.qcloud.core.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
  public static final Executor backgroundExecutor = Executors.newCachedThreadPool();
  public static final Executor callbackExecutor = Executors.newSingleThreadExecutor();
}
