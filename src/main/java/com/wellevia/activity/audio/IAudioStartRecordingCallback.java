/*
 * RecordPermissionCallback calls onStartRecording only when recording actually started and its
 * callback has this type.
 */
package com.wellevia.activity.audio;

/**
 * An IAudioRecordCallback that also hears when recording starts.
 */
public interface IAudioStartRecordingCallback extends IAudioRecordCallback {
    void onStartRecording();
}
