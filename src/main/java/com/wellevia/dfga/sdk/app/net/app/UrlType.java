/*
 * Each constant holds one path, which ApiUrlProvider.getUrl appends to the chosen host.
 */
package com.wellevia.dfga.sdk.app.net.app;

/**
 * The collector's endpoints, as paths under the client log domain.
 */
public enum UrlType {
    /**
     * Remote config (server time, upload interval and batch size).
     */
    INIT("/app/config"),
    /**
     * A/B test config of an experiment.
     */
    ABTEST("/app/abtest"),
    /**
     * Batched event upload.
     */
    UPLOAD("/app/events");

    private final String path;

    UrlType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
