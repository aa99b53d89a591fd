/*
 * The result object handed to IGetABTestConfigCallback. ConfigData holds an experiment's key-value
 * map and its version, the same shape as ABTestConfigServer.AbTestConfig.
 */
package com.wellevia.dfga.sdk.app.bean;

import java.util.Map;

/**
 * A/B test result handed to the caller. networkData tells whether it came from the collector
 * (true) or from the local cache (false); config stays null when no experiment config exists.
 */
public class ABTestConfig {
    /**
     * Defaults to false until it is set, so an unset flag reads as cached data.
     */
    private boolean networkData;
    private ConfigData config;

    public void setNetworkData(boolean networkData) {
        this.networkData = networkData;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }

    public static class ConfigData {
        private Map<String, Object> config;
        private String version;

        public void setConfig(Map<String, Object> config) {
            this.config = config;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
