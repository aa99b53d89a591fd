/*
 * Holds the app identity settings (appId, appKey, channel, language) as plain strings with getters
 * and setters; nothing here validates them, and toString prints all four fields, appKey included.
 */
package com.wellevia.cos.config;

public class AppConfig {

    private String appId;
    private String appKey;
    private String channel;
    private String language;

    /**
     * The int channel is stored as its decimal string, so 7 becomes "7"; language is not set here
     * and stays null until setLanguage.
     */
    public AppConfig(String appId, String appKey, int channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = String.valueOf(channel);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
