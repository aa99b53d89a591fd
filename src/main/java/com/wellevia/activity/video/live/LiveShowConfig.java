/*
 * Value holder for a live show request; both fields are final and set only in the constructor.
 */
package com.wellevia.activity.video.live;

/**
 * What ActivitySDK.openLiveShowView opens: the live page's URL and the share of the screen the
 * live view takes (percent; 0 keeps the current one).
 */
public class LiveShowConfig {
    private final String liveUrl;
    /**
     * Stored as given, with no range check.
     */
    private final int normalScreenPercent;

    public LiveShowConfig(String liveUrl, int normalScreenPercent) {
        this.liveUrl = liveUrl;
        this.normalScreenPercent = normalScreenPercent;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getNormalScreenPercent() {
        return normalScreenPercent;
    }
}
