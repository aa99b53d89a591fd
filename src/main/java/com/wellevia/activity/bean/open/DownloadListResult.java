/*
 * Read-only pair that ties each returned url to the uuid it belongs to.
 */
package com.wellevia.activity.bean.open;

/**
 * URL of one asset of a batch (/api/asset/getBatch).
 */
public class DownloadListResult {
    private String uuid;
    private String url;

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}
