/*
 * The same object is both a Gson payload and an ORMLite row, so each field carries two names: a
 * short JSON key and a longer column name. Renaming one leaves the other unchanged. Setters return
 * the object so calls can be chained.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Device block of an upload. dc, ip and net default to empty strings, while osType and sdkVersion
 * start null. Subclasses override the setters to return their own type.
 */
public class SimpleDeviceInfo {
    /**
     * "dc" in JSON but deviceCarrier in the table; the two names must be kept apart when editing
     * either.
     */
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
    /**
     * Unlike the fields above, this has no initializer, so it is serialized as absent until
     * setOsType is called.
     */
    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;
    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    /**
     * ORMLite needs a no-argument constructor to build rows. Gson also uses it, so the "" defaults
     * apply when a JSON key is missing.
     */
    public SimpleDeviceInfo() {
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getIp() {
        return ip;
    }

    public String getNet() {
        return net;
    }

    public String getOsType() {
        return osType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Passing null replaces the "" default, and the value is then stored and sent as null.
     */
    public SimpleDeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public SimpleDeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public SimpleDeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    public SimpleDeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public SimpleDeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    @Override
    public String toString() {
        // Lists sdkVersion first, unlike the field order, and uses field names rather than JSON
        // keys.
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
