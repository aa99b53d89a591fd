/*
 * Gson fills the three fields by their JSON names; a key absent from domain.json leaves its field
 * null, and DomainManager's getters turn that into "".
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The collector domains of the domain.json asset, in order of preference.
 */
public class DomainConfig {
    @Expose
    @SerializedName("first")
    private String first;
    @Expose
    @SerializedName("second")
    private String second;
    @Expose
    @SerializedName("third")
    private String third;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
