/*
 * Read-only; md5 lets a fetched zip be compared with the expected digest, and url links the zip to
 * the page it serves.
 */
package com.wellevia.activity.bean.open;

/**
 * An offline zip of the preload list: the page url it serves, the zip's md5 and where to fetch it.
 */
public class PreloadZipInfo {
    private String url;
    private String md5;
    private String zipUrl;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getZipUrl() {
        return zipUrl;
    }
}
