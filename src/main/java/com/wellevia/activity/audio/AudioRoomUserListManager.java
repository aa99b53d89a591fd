/*
 * Runs two independent polling loops on the main handler that share rate. Each Runnable reposts
 * itself after rate ms for as long as its condition holds, so stopping a loop means clearing that
 * condition and removing pending posts. rate > 0 is checked only when a loop starts, and each
 * repost uses the current value. The speakers set is filled through addSpeakerInRoom and
 * removeSpeakerInRoom and is emptied by exitRoom.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.manager.SdkConfig;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Polls audio levels every `rate` ms on the main handler (the voice config's "voice"; 0 or less
 * polls nothing): the microphone level while a voice message is recorded, reported to the
 * recording's callback, and, while in a room, the level of each member that has audio, reported to
 * the mic volume listener.
 */
class AudioRoomUserListManager {

    private int rate = 0;
    private IAudioRecordCallback recordCallback;
    private IAudioUserMicVolumeListener userMicVolumeListener;
    private boolean inRoom = false;
    /**
     * Insertion-ordered, so levels are reported in the order members were added. Adding the same
     * id twice keeps one entry.
     */
    private final Set<String> speakers = new LinkedHashSet<>();

    private final Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // Once stopRecordRunnable nulls recordCallback, a run that was already posted does
            // nothing and does not repost.
            if (recordCallback != null) {
                recordCallback.onMicVolume(AudioOperationManager.getInstance().getRecordingMicVolume());
                SdkConfig.getInstance().getMainHandler().postDelayed(this, rate);
            }
        }
    };

    private final Runnable roomRunnable = new Runnable() {
        @Override
        public void run() {
            if (inRoom) {
                // With no listener the loop keeps reposting but reports nothing, so a listener set
                // later starts receiving levels.
                if (userMicVolumeListener != null) {
                    for (String userId : speakers) {
                        userMicVolumeListener.onUserMicVolume(userId, AudioOperationManager.getInstance().getRecvStreamLevel(userId));
                    }
                }
                SdkConfig.getInstance().getMainHandler().postDelayed(this, rate);
            }
        }
    };

    void setRate(int voice) {
        rate = voice;
    }

    void setIAudioUserMicVolumeListener(IAudioUserMicVolumeListener listener) {
        userMicVolumeListener = listener;
    }

    /**
     * Stopping first removes any earlier pending post, so two record loops never run at once. With
     * rate 0 or a null callback nothing is scheduled and recordCallback stays null.
     */
    void startRecordRunnable(IAudioRecordCallback callback) {
        stopRecordRunnable();
        if (rate > 0 && callback != null) {
            recordCallback = callback;
            SdkConfig.getInstance().getMainHandler().postDelayed(recordRunnable, rate);
        }
    }

    void stopRecordRunnable() {
        recordCallback = null;
        SdkConfig.getInstance().getMainHandler().removeCallbacks(recordRunnable);
    }

    /**
     * Removing the pending post first keeps re-entry from starting a second loop. With rate 0,
     * inRoom stays false and the room loop is off for the whole stay.
     */
    void enterRoom() {
        SdkConfig.getInstance().getMainHandler().removeCallbacks(roomRunnable);
        inRoom = rate > 0;
        if (inRoom) {
            SdkConfig.getInstance().getMainHandler().postDelayed(roomRunnable, rate);
        }
    }

    void exitRoom() {
        // Clearing inRoom also keeps a run that is already executing from reposting.
        inRoom = false;
        speakers.clear();
        SdkConfig.getInstance().getMainHandler().removeCallbacks(roomRunnable);
    }

    void addSpeakerInRoom(String userId) {
        speakers.add(userId);
    }

    void removeSpeakerInRoom(String userId) {
        speakers.remove(userId);
    }
}
