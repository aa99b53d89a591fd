package com.wellevia.share.open;

/**
 * Result of OneShareAPI.init. One method is called per init when a callback is given.
 */
public interface IShareInitCallback {

    /**
     * Called when init succeeds
     */
    void onInitSucceed();

    /**
     * Called when init fails
     *
     * @param errorInfo message
     */
    void onInitFailed(String errorInfo);
}
