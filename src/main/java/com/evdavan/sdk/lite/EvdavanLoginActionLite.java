/*
 * An immutable login request built in steps. The Builder collects the login params, the loading
 * flag and an own listener, and build copies them into final fields. Anything left unset stays
 * null or false, so an empty build shows no loading and has no own listener.
 */
package com.evdavan.sdk.lite;

import com.evdavan.sdk.lite.params.LoginParams;

/**
 * One login for EvdavanPlatformLite.login: how to log in, whether to show the loading dialog, and
 * who besides the global listener hears the result.
 */
public class EvdavanLoginActionLite {
    private final LoginParams loginParams;
    private final boolean showLoading;
    private final OnLiteLoginStateListener listener;

    /**
     * Values are copied when built, so later Builder calls do not change an action already built.
     */
    private EvdavanLoginActionLite(Builder builder) {
        loginParams = builder.loginParams;
        showLoading = builder.showLoading;
        listener = builder.listener;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public OnLiteLoginStateListener getListener() {
        return listener;
    }

    public static class Builder {
        private LoginParams loginParams;
        private boolean showLoading;
        private OnLiteLoginStateListener listener;

        public Builder setLoginParams(LoginParams params) {
            loginParams = params;
            return this;
        }

        public Builder setShowLoading(boolean show) {
            showLoading = show;
            return this;
        }

        public Builder setOnLiteLoginStateListener(OnLiteLoginStateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new action, so one Builder can produce several with the same settings.
         */
        public EvdavanLoginActionLite build() {
            return new EvdavanLoginActionLite(this);
        }
    }
}
