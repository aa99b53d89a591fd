/*
 * AudioRoomUserListManager calls this once per speaker in each polling round while in a room.
 */
package com.wellevia.activity.audio;

/**
 * Audio level of each member that speaks in the voice room.
 */
public interface IAudioUserMicVolumeListener {
    void onUserMicVolume(String userId, int volume);
}
