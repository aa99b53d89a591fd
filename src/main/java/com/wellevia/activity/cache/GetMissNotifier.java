/*
 * When run, it calls onMiss with the task's cutRule, not its key.
 */
package com.wellevia.activity.cache;

/**
 * Tells a GetTask's listener, on the main thread, that the entry is absent or too old.
 */
class GetMissNotifier implements Runnable {
    final GetTask task;

    GetMissNotifier(GetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onMiss(task.cutRule);
    }
}
