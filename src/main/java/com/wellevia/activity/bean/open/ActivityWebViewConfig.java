/*
 * A mutable settings object filled through its Builder. The Builder writes straight into a single
 * config, and build returns that same object, so a Builder reused after build changes the config
 * it already returned. Fields that are not set keep Java defaults: 0, false or null.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;

/**
 * Settings of one page opened with showWebViewWithConfig: url, size, position, background, bar
 * style, chat service, the WebView's id, the survey secret and a listener told when the page is
 * done.
 */
public class ActivityWebViewConfig {
    public String url;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean canTouchOutside;
    public String bgColorHex;
    public int barStyle;
    public boolean serviceEnable;
    /**
     * webViewId and surveySecret have no Builder setter, so they are set directly on the fields.
     */
    public String webViewId;
    public String surveySecret;
    public ActivitySDK.OnWebCompleteListener webCompleteListener;

    /**
     * Each setter returns the Builder so calls can chain, for example new
     * Builder().setUrl(u).setSize(w, h).build().
     */
    public static class Builder {
        private final ActivityWebViewConfig config = new ActivityWebViewConfig();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.x = x;
            config.y = y;
            return this;
        }

        public Builder setBackgroundColorHex(String bgColorHex) {
            config.bgColorHex = bgColorHex;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public Builder setWebCompleteListener(ActivitySDK.OnWebCompleteListener listener) {
            config.webCompleteListener = listener;
            return this;
        }

        /**
         * Returns the Builder's own instance rather than a copy.
         */
        public ActivityWebViewConfig build() {
            return config;
        }
    }
}
