/*
 * Immutable settings for opening the live show, filled in through the nested Builder: its setters
 * record values one at a time, and build copies them into final fields. Fields that are never set
 * keep Java defaults: a null URL and config, false for half screen and 0 percent.
 */
package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * The live show as LiveShowManager opens it: the page URL, portrait half-screen layout, the share
 * of the screen (percent) and the SDK's config.
 */
public class LiveInnerConfig {
    public final String liveUrl;
    public final boolean halfScreen;
    public final int playerScreenPercent;
    public final ActivityConfig activityConfig;

    /**
     * Private, so instances come only from Builder.build. Each build makes a new instance from the
     * builder's current values, so one builder can produce several configs.
     */
    private LiveInnerConfig(Builder builder) {
        this.liveUrl = builder.liveUrl;
        this.halfScreen = builder.halfScreen;
        this.playerScreenPercent = builder.playerScreenPercent;
        this.activityConfig = builder.activityConfig;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String liveUrl;
        private boolean halfScreen;
        private int playerScreenPercent;
        private ActivityConfig activityConfig;

        public Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public Builder setPlayerHalfScreen(boolean halfScreen) {
            this.halfScreen = halfScreen;
            return this;
        }

        /**
         * No range check: the percent is stored as given.
         */
        public Builder setPlayerScreenPercent(int playerScreenPercent) {
            this.playerScreenPercent = playerScreenPercent;
            return this;
        }

        public Builder setActivityConfig(ActivityConfig activityConfig) {
            this.activityConfig = activityConfig;
            return this;
        }

        /**
         * build may be called before any setter; the result then holds only defaults.
         */
        public LiveInnerConfig build() {
            return new LiveInnerConfig(this);
        }
    }
}
