package com.wellevia.activity.cache;

/**
 * Tells a GetTask's listener, on the main thread, that the entry could not be read; it counts as
 * a miss.
 */
class GetErrorNotifier implements Runnable {
    final GetTask task;

    GetErrorNotifier(GetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onMiss(task.cutRule);
    }
}
