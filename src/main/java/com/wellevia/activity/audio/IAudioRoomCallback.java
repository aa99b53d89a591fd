/*
 * onMemberCountChange passes allUser, accUser and proxyUser in that order. onDisconnectRoom and
 * onFail each carry a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Events of the voice room entered: entry, members entering and leaving (event 1 enter, 2 exit,
 * 5 has audio, 6 no audio), member and audio stream counts, and a lost connection.
 */
public interface IAudioRoomCallback {
    void onEnterRoom();

    void onRoomMemberChange(int eventId, String userId);

    void onMemberCountChange(int allUser, int accUser, int proxyUser);

    void onAudioStreamsChange(int audioStreams);

    void onDisconnectRoom(int code, String msg);

    void onFail(int code, String msg);
}
