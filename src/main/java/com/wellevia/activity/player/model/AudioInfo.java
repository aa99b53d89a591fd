/*
 * Mutable holder with public fields; rate starts at 1.0, and the others stay zero, false or null
 * until they are set.
 */
package com.wellevia.activity.player.model;

/**
 * An audio item to play: a URL (isUrl) or a cloud file (fileId, fileSign, txAppId), with its rate
 * and start position.
 */
public class AudioInfo {
    public String audioUrl;
    public float rate = 1.f;
    public int startPosition;
    public String fileId;
    public String fileSign;
    public boolean isUrl;
    public int txAppId;
}
