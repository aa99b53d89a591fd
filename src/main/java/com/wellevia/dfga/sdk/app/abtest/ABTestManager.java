/*
 * Provides a lazily created singleton whose refresh and timer calls do nothing and whose getConfig
 * returns the passed default for every key, including a null default.
 */
package com.wellevia.dfga.sdk.app.abtest;

import android.content.Context;

/**
 * The A/B test V2 API: a config refreshed in the background and read by key. The collector
 * offers no V2 endpoint (only the per-experiment one of getABTestConfig), so there is nothing to
 * refresh and every key reads its default value.
 */
public class ABTestManager {
    private ABTestManager() {
    }

    /**
     * InstanceHolder is initialised on the first call here, which creates the single instance
     * once; class initialisation makes this thread-safe.
     */
    public static ABTestManager getInstance() {
        return InstanceHolder.instance;
    }

    public void activateV2Timer(Context context, boolean isInisialModel) {
    }

    public void startRefresh(Context context) {
    }

    public void stopRefresh(Context context) {
    }

    public void forceRefresh(Context context) {
    }

    public Object getConfig(Context context, String key, Object defaultValue) {
        return defaultValue;
    }

    private static abstract class InstanceHolder {
        private static final ABTestManager instance = new ABTestManager();
    }
}
