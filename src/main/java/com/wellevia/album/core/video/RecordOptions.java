/*
 * Holds recording settings only, with no logic.
 */
package com.wellevia.album.core.video;

/**
 * Camera and recording settings VideoRecorder hands to the recorder. A videoQuality of 0 or more
 * picks a preset; below 0 the custom resolution, bitrate, GOP and fps apply. Durations are in ms.
 */
public class RecordOptions {
    /**
     * Preset 1 by default, so the custom fields below are unused until this is set below 0.
     */
    public int videoQuality = 1;
    public int videoResolution;
    public int videoBitrate;
    public int videoGop;
    public int videoFps;
    /**
     * Recordings last from 1 s to 15 s by default.
     */
    public int minDuration = 1000;
    public int maxDuration = 15000;
    public boolean isFront = false;
    public boolean touchFocus = true;
    public boolean needEdit = false;
    public boolean mute = false;
    public int videoRenderMode;
    public int renderRotation;
    public int recordSpeed;
    public int homeOrientation;
    public int aspectRatio;
}
