package com.wellevia.dfga.sdk.app.utils;

public abstract class Constant {
    /**
     * Asset holding the default upload config (an OpsResult JSON); optional.
     */
    public static final String CONFIG_NAME = "dfga_default_config.json";
    /**
     * Timeout of the remote config request, in milliseconds.
     */
    public static final int CONFIG_TIMEOUT = 10000;
}
