/*
 * Read-only entry; zipUrls and imageUrl are returned as stored, so they are null when the entry
 * lacks them, and callers must check before iterating.
 */
package com.wellevia.activity.bean.open;

import java.util.List;

/**
 * One app's entry of the preload list (sdkaccelerate.json): its page url, the offline zips and
 * the images to fetch ahead.
 */
public class PreloadResourceData {
    private String appId;
    private String url;
    private List<PreloadZipInfo> zipUrls;
    private List<String> imageUrl;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public List<PreloadZipInfo> getZipUrls() {
        return zipUrls;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }
}
