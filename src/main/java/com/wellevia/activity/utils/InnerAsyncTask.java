/*
 * Runs a task's doInBackground on a pool thread and delivers progress and the final result as
 * messages to a Handler on the chosen looper. execute or executeOnExecutor moves a task from
 * PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the params in the
 * WorkerTask and submits the FutureTask that wraps it. The worker posts its result from its own
 * finally block, while FutureTask.done posts only when the worker never started, so each task
 * sends one result message. MainHandler then calls finish, which picks onCancelled or
 * onPostExecute from the shared cancelled flag and marks the task FINISHED. A task instance can be
 * executed only once.
 */
package com.wellevia.activity.utils;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在线程池中执行后台任务，并通过Handler回传进度和结果的异步任务
 */
public abstract class InnerAsyncTask<Params, Progress, Result> {

    private static final String TAG = "InnerAsyncTask";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps between 2 and 4 core threads, using one fewer than the CPU count when that fits: 8
     * CPUs give max(2, min(7, 4)) = 4, and 1 CPU gives max(2, min(0, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17. ThreadPoolExecutor only adds threads beyond the core size once the
     * work queue is full.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * The counter is shared by every pool thread, so names run "#1", "#2" and so on for the life
     * of the process.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "InnerAsyncTask #" + counter.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting tasks. Once it is full and MAXIMUM_POOL_SIZE threads are busy, the
     * default abort policy makes execute throw RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);
        // Core threads also end after KEEP_ALIVE_SECONDS of idleness, so an idle process keeps no
        // pool threads at all.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    /**
     * The default executor runs submitted runnables one at a time, in submission order across all
     * tasks, each on a THREAD_POOL_EXECUTOR thread.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // The wrapper calls scheduleNext in finally, so the next queued runnable starts even
            // when r throws and the chain never stalls.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // A null active means nothing is running, so start now. Otherwise the running wrapper
            // pulls this one from the queue when it ends.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // This is synchronized together with execute, so polling and the active check cannot
            // interleave. An empty queue leaves active null, which lets the next execute start
            // right away.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Created lazily and shared by every task that calls back on the main looper; getMainHandler
     * guards it with the class lock.
     */
    private static Handler sMainHandler;
    /**
     * volatile so that a setDefaultExecutor call is seen by execute and executeRunnable on other
     * threads.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private final WorkerTask<Params, Result> worker;
    private final FutureTask<Result> future;

    private volatile Status status = Status.PENDING;

    /**
     * Set by cancel or when doInBackground throws; read by finish and publishProgress.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Lets done() tell whether the worker already posted a result, so a task is never finished
     * twice.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final Handler handler;

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Affects only later execute and executeRunnable calls; tasks already handed to an executor
     * stay there.
     */
    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    private Handler getHandler() {
        return handler;
    }

    private static Handler getMainHandler() {
        synchronized (InnerAsyncTask.class) {
            if (sMainHandler == null) {
                sMainHandler = new MainHandler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    public InnerAsyncTask() {
        this((Looper) null);
    }

    /**
     * A null handler means the main looper. Only the handler's Looper is used, so messages go to a
     * new or the shared MainHandler, not to this handler.
     */
    public InnerAsyncTask(Handler handler) {
        this(handler != null ? handler.getLooper() : null);
    }

    public InnerAsyncTask(Looper callbackLooper) {
        // A null or main looper shares the single main handler. Any other looper gets its own
        // MainHandler, so callbacks run on that looper's thread.
        handler = callbackLooper == null || callbackLooper == Looper.getMainLooper()
                ? getMainHandler()
                : new MainHandler(callbackLooper);

        worker = new WorkerTask<Params, Result>() {
            @Override
            public Result call() throws Exception {
                // Set before doInBackground, so a run that throws still counts as invoked and
                // done() does not post a second result.
                taskInvoked.set(true);

                Result result = null;
                try {
                    // Lowers the pool thread's priority so background work competes less with the
                    // UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // A failure marks the task cancelled, so finish calls onCancelled with a null
                    // result. The throwable still reaches FutureTask, which reports it as an
                    // ExecutionException.
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // Posts whether doInBackground returned or threw; result is still null in the
                    // throwing case.
                    postResult(result);
                }
                return result;
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    // After a normal run this does nothing, because taskInvoked is already true.
                    postResultIfNotCancelled(get());
                } catch (InterruptedException e) {
                    Log.w(TAG, e);
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Covers a cancel before the worker ever ran: posting null still leads to one
                    // onCancelled(null) call.
                    postResultIfNotCancelled(null);
                }
            }
        };
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so a later finish chooses onCancelled. It
        // stays set even when future.cancel returns false because the task already completed.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Blocks until the future completes; throws CancellationException if the task was cancelled.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final InnerAsyncTask<Params, Progress, Result> execute(
            Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final InnerAsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // Only a PENDING task may start; RUNNING and FINISHED each throw with their own message.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        // Runs on the calling thread, before anything is submitted to the executor.
        onPreExecute();

        // Must be stored before submission, because the worker reads params on the pool thread.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * With the serial default, this plain runnable queues behind any tasks that are waiting.
     */
    public static void executeRunnable(Runnable e) {
        sDefaultExecutor.execute(e);
    }

    protected abstract Result doInBackground(
            Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * By default this ignores the result and delegates to onCancelledNoResult.
     */
    protected void onCancelled(Result result) {
        onCancelledNoResult();
    }

    protected void onCancelledNoResult() {

    }

    public final Status getStatus() {
        return status;
    }

    private Result postResult(Result result) {
        // Wrapping the result as a one-element varargs array lets the handler read it as data[0].
        @SuppressWarnings("unchecked")
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotCancelled(Result result) {
        // Posts only when the worker never started, which happens only when it was cancelled
        // first.
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Runs on the handler's thread. FINISHED is set after the callback, so getStatus still reports
     * RUNNING inside onPostExecute or onCancelled.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    protected final void publishProgress(Progress... values) {
        // Progress is dropped once the task is cancelled. The values array is passed straight
        // through as TaskResult.data.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult(this, values)).sendToTarget();
        }
    }

    private static class MainHandler extends Handler {
        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // A result message carries one element, which is the worker's result or null.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        /**
         * Filled by executeOnExecutor just before the future is submitted.
         */
        Params[] params;
    }

    @SuppressWarnings({"rawtypes"})
    private static class TaskResult<Data> {
        final InnerAsyncTask task;
        final Data[] data;

        TaskResult(InnerAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
