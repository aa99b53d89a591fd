/*
 * An immutable request built with the Builder and read by TaskExecutor. It needs a task; the
 * callback may be null, and then the answer is dropped.
 */
package com.evdavan.pay.task;

/**
 * A billing request for TaskExecutor: the task (run in the background), its callback, and
 * whether a loading dialog blocks the screen meanwhile.
 */
public class TaskRequest {
    private final TaskExecutor.Task task;
    private final TaskExecutor.Callback<Void> callback;
    private final boolean blocking;

    /**
     * Copies the builder's values, so later builder changes do not alter a request already built.
     */
    private TaskRequest(Builder builder) {
        task = builder.task;
        callback = builder.callback;
        blocking = builder.blocking;
    }

    public TaskExecutor.Task getTask() {
        return task;
    }

    public TaskExecutor.Callback<Void> getCallback() {
        return callback;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public static class Builder {
        private TaskExecutor.Task task;
        private TaskExecutor.Callback<Void> callback;
        /**
         * A request is non-blocking unless setBlocking(true) is called.
         */
        private boolean blocking;

        public Builder setTask(TaskExecutor.Task task) {
            this.task = task;
            return this;
        }

        public Builder setCallback(TaskExecutor.Callback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setBlocking(boolean blocking) {
            this.blocking = blocking;
            return this;
        }

        /**
         * Builds without checks, so missing values stay null.
         */
        public TaskRequest build() {
            return new TaskRequest(this);
        }
    }
}
