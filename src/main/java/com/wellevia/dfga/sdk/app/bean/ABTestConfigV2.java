package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A cached A/B test config of the V2 API: the values of all experiments by key.
 */
public class ABTestConfigV2 {
    @Expose
    @SerializedName("config")
    private Map<String, Object> config;
}
