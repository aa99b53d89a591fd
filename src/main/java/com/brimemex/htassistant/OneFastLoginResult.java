/*
 * Holds a one-tap login result that Gson parses from JSON, and exposes each field through a
 * read-only getter.
 */
package com.brimemex.htassistant;

import com.google.gson.annotations.SerializedName;

public class OneFastLoginResult {

    /**
     * Each SerializedName must match its JSON key exactly; a key absent from the JSON leaves its
     * field at 0 for ints or null for strings.
     */
    @SerializedName("resultCode")
    private int resultCode;
    @SerializedName("desc")
    private String desc;
    @SerializedName("resultString")
    private String resultString;
    @SerializedName("resultDesc")
    private String resultDesc;
    @SerializedName("authType")
    private int authType;
    @SerializedName("authTypeDes")
    private String authTypeDes;
    /**
     * There are no setters, so these values are set only when Gson deserializes the object.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("traceId")
    private String traceId;

    public int getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getResultString() {
        return resultString;
    }

    public String getResultDesc() {
        return resultDesc;
    }


    public int getAuthType() {
        return authType;
    }

    public String getAuthTypeDes() {
        return authTypeDes;
    }

    public String getToken() {
        return token;
    }

    public String getTraceId() {
        return traceId;
    }
}
