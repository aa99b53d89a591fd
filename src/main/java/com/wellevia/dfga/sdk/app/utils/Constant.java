/*
 * Fixed settings of the app SDK's config loading: the name of the default config file and the
 * timeout of the remote request.
 */
package com.wellevia.dfga.sdk.app.utils;

public abstract class Constant {
    /**
     * Name of the default upload config that init hands to ConfigManager.load; the app ships
     * none, so none is read.
     */
    public static final String CONFIG_NAME = "dfga_default_config.json";
    /**
     * Timeout of the remote config request, in milliseconds.
     */
    public static final int CONFIG_TIMEOUT = 10000;
}
