/*
 * Gson writes the single field under the key "jb"; @Expose keeps it in the output when only
 * exposed fields are serialized.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of the game SDK's environment check: "1" when the device is rooted.
 */
public class EmulatorInfo {
    @Expose
    @SerializedName("jb")
    private final String jb;

    public EmulatorInfo(String jb) {
        this.jb = jb;
    }
}
