/*
 * Read-only wrapper of one url; it stays null unless filled from outside.
 */
package com.wellevia.activity.bean.open;

/**
 * URL of an asset (/api/asset/get).
 */
public class DownloadResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
