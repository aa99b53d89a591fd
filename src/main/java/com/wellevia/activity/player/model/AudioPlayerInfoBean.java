/*
 * Holds the settings for one audio playback: a source URL or a file id and signature, the rate,
 * start position, duration and play state. It is filled either by the builder or later by
 * setAudioInfo from an AudioInfo, and both paths derive isUrl the same way. setAudioInfo always
 * resets play state to -1, while the builder keeps -1 only if setPlayState was not called.
 * Duration is never set by either path and only changes through setDuration.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

/**
 * 播放配置参数
 */

public class AudioPlayerInfoBean {
    private String audioUrl;

    private float rate;
    private int startPosition;
    private int duration;

    // 播放状态
    private int playState;


    /**
     * 文件Id
     */
    private String fileId;
    /**
     * 文件签名
     */
    private String fileSign;

    /**
     * True only for a non-null, non-empty audioUrl that begins with "http", so "https" sources
     * count too; it is recomputed each time audioUrl is replaced.
     */
    private boolean isUrl = false;


    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileSign() {
        return fileSign;
    }

    public int getPlayState() {
        return playState;
    }

    public float getRate() {
        return rate;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isUrl() {
        return isUrl;
    }

    /**
     * Overwrites source, rate and start position from audioInfo and resets play state to -1, but
     * leaves duration as it was. audioInfo must not be null.
     */
    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioUrl = audioInfo.audioUrl;
        this.rate = audioInfo.rate;
        this.startPosition = audioInfo.startPosition;
        this.playState = -1;
        this.fileId = audioInfo.fileId;
        this.fileSign = audioInfo.fileSign;

        this.isUrl = !TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http");
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "AudioPlayerInfoBean{" +
                "audioUrl='" + audioUrl + '\'' +
                ", rate=" + rate +
                ", startPosition=" + startPosition +
                ", duration=" + duration +
                ", playState=" + playState +
                ", fileId=" + fileId +
                ", fileSign='" + fileSign + '\'' +
                ", isUrl=" + isUrl +
                '}';
    }

    /**
     * Defaults are rate 1, start position 0 and play state -1.
     */
    public static class AudioPlayerInfoBuilder {

        private String audioUrl = "";
        private float rate = 1.f;
        private int startPosition = 0;
        private int playState = -1;
        public String fileId = "";
        public String fileSign = "";

        /**
         * Overwrites the start position too, so setStartPosition must be called after this to take
         * effect. Play state is not touched, so setPlayState works in either order.
         */
        public AudioPlayerInfoBuilder setAudioInfo(AudioInfo audioInfo) {
            this.audioUrl = audioInfo.audioUrl;
            this.rate = audioInfo.rate;
            this.startPosition = audioInfo.startPosition;
            this.fileId = audioInfo.fileId;
            this.fileSign = audioInfo.fileSign;
            return this;
        }

        public AudioPlayerInfoBuilder setStartPosition(int startTime) {
            this.startPosition = startTime;
            return this;
        }

        public AudioPlayerInfoBuilder setPlayState(int playState) {
            this.playState = playState;
            return this;
        }

        public AudioPlayerInfoBean build() {
            return new AudioPlayerInfoBean(this);
        }
    }

    /**
     * Private, so instances come only from the builder; duration stays 0 until setDuration is
     * called.
     */
    private AudioPlayerInfoBean(AudioPlayerInfoBuilder builder) {
        this.audioUrl = builder.audioUrl;
        this.rate = builder.rate;
        this.startPosition = builder.startPosition;
        this.playState = builder.playState;
        this.fileId = builder.fileId;
        this.fileSign = builder.fileSign;
        this.isUrl = !TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http");

    }


}
