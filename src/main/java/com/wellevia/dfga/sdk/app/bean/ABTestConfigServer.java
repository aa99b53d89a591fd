/*
 * Maps the collector's A/B test JSON for Gson. Each field is marked @Expose, so a Gson that
 * excludes unexposed fields still reads it, and a missing key leaves the field null.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The collector's answer to an A/B test request: {"abTestConfig":{"config":{...},"version":"..."}}.
 */
public class ABTestConfigServer {
    @Expose
    @SerializedName("abTestConfig")
    private AbTestConfig abTestConfig;

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    @Override
    public String toString() {
        return "ABTestConfigServer{abTestConfig=" + abTestConfig + '}';
    }

    public static class AbTestConfig {
        /**
         * Values are typed Object, so Gson picks their Java type from the JSON: numbers arrive as
         * Double (for example, 3 becomes 3.0), objects as maps and arrays as lists.
         */
        @Expose
        @SerializedName("config")
        private Map<String, Object> config;
        @Expose
        @SerializedName("version")
        private String version;

        public Map<String, Object> getConfig() {
            return config;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "AbTestConfig{config=" + config + ", version='" + version + "'}";
        }
    }
}
