/*
 * Immutable moment settings, built through Builder: the app id, the app key and the host.
 */
package com.wellevia.activity.moment;

/**
 * The moment app's id and key and the moment service host.
 */
public class GameMomentConfig {
    private final String appId;
    private final String appKey;
    private final String host;

    /**
     * Copies the builder's values when build is called, so changing the builder afterwards does
     * not alter a config already built. Values left unset stay null. GameInfoManager starts from
     * such an empty config, and getLoginData then falls back to the user's app id.
     */
    private GameMomentConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        host = builder.host;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String host;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public GameMomentConfig build() {
            return new GameMomentConfig(this);
        }
    }
}
