/*
 * Gson fills encryptKey from the JSON field encryptKey, and @Expose keeps it when Gson maps only
 * exposed fields.
 */
package com.wellevia.cos.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Key that objects of one user and business folder were encrypted with (/api/rule/encryptRule).
 */
public class EncryptRule {
    @SerializedName("encryptKey")
    @Expose
    private String encryptKey;

    public String getEncryptKey() {
        return encryptKey;
    }
}
