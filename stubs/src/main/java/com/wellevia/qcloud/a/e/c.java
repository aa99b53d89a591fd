// Stand-in for the task executors of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.e.c): two background pools, for file work (a) and for network work (b).
package com.wellevia.qcloud.a.e;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class c {
  public static final Executor a = Executors.newCachedThreadPool();
  public static final Executor b = Executors.newCachedThreadPool();
}
