package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Device block of an upload. dc, ip and net default to empty strings, while osType and sdkVersion
 * start null. The fields are protected and have no setters here.
 */
public class SimpleDeviceInfo {
    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = "";
    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = "";
    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = "";
    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;
    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    public SimpleDeviceInfo() {
    }

    @Override
    public String toString() {
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
