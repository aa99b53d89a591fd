/*
 * Main-thread step after a failed album save: reports -502 "save errors." to the listener, when
 * there is one.
 */
package com.wellevia.activity;

class SaveFailureRunnable implements Runnable {
    final SaveAlbumTask task;

    SaveFailureRunnable(SaveAlbumTask task) { this.task = task; }

    @Override
    public void run() {
        if (this.task.permissionCallback.listener != null) {
            this.task.permissionCallback.listener.onFail(-502, "save errors.");
        }
    }
}
