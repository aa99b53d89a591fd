// Stand-in for the task executors of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.e.d): the main thread (a) and a background pool (b).
package com.wellevia.qcloud.a.e;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class d {
  public static final Executor a = new Executor() {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      handler.post(command);
    }
  };
  public static final Executor b = Executors.newCachedThreadPool();
}
