/*
 * Read-only holder of the voice settings; nothing in the class sets its fields, so they keep their
 * defaults until filled from outside.
 */
package com.wellevia.activity.bean.open;

/**
 * Voice set-up from the backend: the voice app id (secretId), the Base64 auth buffer and its
 * expiry (server seconds, with the server's current time), the spam checks of voice urls (isSpam)
 * and of recognised text (isSpamVoice, 1 = on), the level polling interval in ms (voice) and the
 * voice file host.
 */
public class GMEAudioConfig {
    private String secretId;
    private String authBuffer;
    /**
     * Both times come from the server, so the time left is expiredTime - currentTime seconds
     * without reading the device clock; for example 1000 - 400 = 600.
     */
    private long expiredTime;
    private long currentTime;
    private int isSpam;
    private int isSpamVoice;
    private int voice;
    private String host;

    public String getSecretId() {
        return secretId;
    }

    public String getAuthBuffer() {
        return authBuffer;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getIsSpamVoice() {
        return isSpamVoice;
    }

    public int getVoice() {
        return voice;
    }

    public String getHost() {
        return host;
    }
}
