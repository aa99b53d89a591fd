/*
 * Runs a background-priority worker that takes BaseEvents from a shared queue and calls complete()
 * and then cancel("finished") on each. Until SessionFlags reports ready it sleeps 500 ms up to
 * four times, so consumption starts after about 2 s at most even if setup never finishes.
 */
package com.wellevia.dfga.sdk.app.manager.dispatcher;

import android.os.Process;

import com.wellevia.dfga.sdk.app.event.base.BaseEvent;
import com.wellevia.dfga.sdk.app.manager.SessionFlags;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.concurrent.BlockingQueue;

public class GenerateEventDispatcher extends Thread {

    /**
     * The queue of pending events.
     */
    private final BlockingQueue queue;

    private volatile boolean stopped = false;

    /**
     * Counts startup waits and is never reset, so once it reaches 4 the readiness check no longer
     * delays this thread.
     */
    private int waitedTimes = 0;


    public GenerateEventDispatcher(BlockingQueue queue) {
        this.queue = queue;
    }

    public void shutdown() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // 在SessionFlags初始化完成前，线程最多等待4次后再消费事件
        while (true) {
            try {
                boolean hasFinishedInit = SessionFlags.getInstance().isReady();
                LogUtils.logError("---GenerateEventDispatcher---" , "hasFinishedInit: " + hasFinishedInit + ", waitedTimes:" + waitedTimes);
                if (!hasFinishedInit && waitedTimes < 4) {
                    waitedTimes ++;
                    Thread.sleep(500);
                    continue;
                }

            BaseEvent rawEventRecord = (BaseEvent) queue.take();

            rawEventRecord.complete();
            rawEventRecord.cancel("finished");
            } catch (InterruptedException e) {
                // Ignored unless shutdown() set the flag; a sleep cut short by an interrupt still
                // counts as one wait.
                if (stopped){
                    return;
                }
            }
        }
    }


}
