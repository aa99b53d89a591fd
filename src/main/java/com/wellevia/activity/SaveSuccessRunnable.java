/*
 * Main-thread step after a successful album save: calls the listener's onSuccess, when a listener
 * exists.
 */
package com.wellevia.activity;

class SaveSuccessRunnable implements Runnable {
    final SaveAlbumTask task;

    SaveSuccessRunnable(SaveAlbumTask task) {
        this.task = task;

    }

    @Override
    public void run() {
        if (this.task.permissionCallback.listener != null) {
            this.task.permissionCallback.listener.onSuccess();
        }
    }
}
