/*
 * Holds one process-wide flag, read by upload and config code and changed by enable and disable
 * calls.
 */
package com.wellevia.dfga.sdk.app.manager.request;

/**
 * Whether the SDK may talk to the collector and collect data. Collection is on until
 * disableDataCollect; while it is off, the remote config is not requested, nothing is uploaded
 * and the stored ad id is not read.
 */
public class RequestManager {
    /**
     * Volatile, so a change made on one thread is seen at once by the upload and network threads
     * without locking.
     */
    private volatile boolean dataCollectEnabled = true;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * isEnabled, isAvailable and isDataCollectEnabled all return this same flag.
     */
    public boolean isEnabled() {
        return dataCollectEnabled;
    }

    public boolean isAvailable() {
        return dataCollectEnabled;
    }

    public boolean isDataCollectEnabled() {
        return dataCollectEnabled;
    }

    public void enableDataCollect() {
        dataCollectEnabled = true;
    }

    public void disableDataCollect() {
        dataCollectEnabled = false;
    }

    private static abstract class InstanceHolder {
        private static final RequestManager instance = new RequestManager();
    }
}
