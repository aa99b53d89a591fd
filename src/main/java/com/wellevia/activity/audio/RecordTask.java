/*
 * Keeps the activity, manager and callback of one recording. RecordPermissionCallback reads the
 * callback and manager once permission is decided.
 */
package com.wellevia.activity.audio;

import android.app.Activity;

/**
 * A recording request waiting for voice init (RecordGmeInitCallback).
 */
class RecordTask {
    final AudioOperationManager manager;
    final Activity activity;
    final IAudioRecordCallback callback;

    RecordTask(AudioOperationManager manager, Activity activity, IAudioRecordCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }
}
