/*
 * AudioRoomUserListManager calls onMicVolume every rate ms while recording.
 * RecordPermissionCallback reports a failed start through onFail with -504 or -502.
 */
package com.wellevia.activity.audio;

/**
 * Progress and end of recording a voice message: the recognised text so far, the recording's
 * file and duration, and the microphone level while recording.
 */
public interface IAudioRecordCallback {
    void onProgress(String filePath, String text);

    void onComplete(int code, String filePath, int duration);

    void onMicVolume(int volume);

    void onFail(int code, String msg);
}
