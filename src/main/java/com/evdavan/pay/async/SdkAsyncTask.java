/*
 * An AsyncTask base whose executor field defaults to the thread-pool executor, which runs tasks
 * concurrently rather than one at a time.
 */
package com.evdavan.pay.async;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The SDKs' background task: runs on the shared pool, so that requests do not queue behind one
 * another.
 */
public abstract class SdkAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
}
