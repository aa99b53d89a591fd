/*
 * Stores the arguments of one microphone request so MicToggleGmeInitCallback and
 * MicPermissionCallback can act on them later. enable is the requested state, and callback may be
 * null because its users check for that.
 */
package com.wellevia.activity.audio;

import android.app.Activity;

/**
 * A microphone on/off request waiting for voice init (MicToggleGmeInitCallback).
 */
class MicToggleTask {
    final AudioOperationManager manager;
    final Activity activity;
    final boolean enable;
    final IAudioMicCallback callback;

    MicToggleTask(AudioOperationManager manager, Activity activity, boolean enable, IAudioMicCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.enable = enable;
        this.callback = callback;
    }
}
