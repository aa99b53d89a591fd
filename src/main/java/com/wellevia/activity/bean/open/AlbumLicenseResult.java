/*
 * Read-only pair of the licence and its key; nothing in the class sets them, so both stay null
 * unless the private fields are filled from outside.
 */
package com.wellevia.activity.bean.open;

/**
 * The short-video licence the backend hands out for video cropping.
 */
public class AlbumLicenseResult {
    private String license;
    private String licenseKey;

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
