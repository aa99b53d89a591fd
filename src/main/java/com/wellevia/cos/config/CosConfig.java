/*
 * Gson model of a storage configuration reply: temporary credentials with their time values,
 * bucket and region, several host strings, an encrypt key, a thumbnail rule and an overwrite flag.
 * Each field's @SerializedName equals its Java name, so JSON keys match field names exactly.
 * @Expose keeps every field included when the Gson instance is built to skip fields without it.
 * Values are only carried; no accessor derives one value from another except isOverwriteSameFile.
 */
package com.wellevia.cos.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson can build this class through its implicit no-arg constructor, so field initializers run.
 * Any key absent from the JSON keeps its default: null for strings, 0 for the longs, 1 for
 * overwriteSameFile.
 */
public class CosConfig {

    @SerializedName("tmpSecretId")
    @Expose
    private String tmpSecretId;
    @SerializedName("tmpSecretKey")
    @Expose
    private String tmpSecretKey;
    @SerializedName("sessionToken")
    @Expose
    private String sessionToken;
    /**
     * The three time values are raw longs copied as received; nothing in this class compares
     * expiredTime with currentTime or with the clock.
     */
    @SerializedName("startTime")
    @Expose
    private long startTime;
    @SerializedName("expiredTime")
    @Expose
    private long expiredTime;
    @SerializedName("currentTime")
    @Expose
    private long currentTime;
    @SerializedName("thumbnailRule")
    @Expose
    private String thumbnailRule;
    @SerializedName("bucket")
    @Expose
    private String bucket;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("uploadHost")
    @Expose
    private String uploadHost;
    /**
     * The JSON key encryptKey is read and written through getEncryptkey and setEncryptkey, spelled
     * with a lower-case k.
     */
    @SerializedName("encryptKey")
    @Expose
    private String encryptKey;
    @SerializedName("cdnHost")
    @Expose
    private String cdnHost;
    @SerializedName("host")
    @Expose
    private String host;
    /**
     * Kept as an int because the JSON carries a number; the default 1 means overwrite is on when
     * the key is missing.
     */
    @Expose
    @SerializedName("overwriteSameFile")
    private int overwriteSameFile = 1;
    @SerializedName("fullCdnHost")
    @Expose
    private String fullCdnHost;
    @SerializedName("fullUploadHost")
    @Expose
    private String fullUploadHost;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getThumbnailRule() {
        return thumbnailRule;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getEncryptkey() {
        return encryptKey;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getHost() {
        return host;
    }

    /**
     * Only the exact value 1 reads as true; 0, 2 or -1 all give false.
     */
    public boolean isOverwriteSameFile() {
        return overwriteSameFile == 1;
    }

    public String getFullCdnHost() {
        return fullCdnHost;
    }

    public String getFullUploadHost() {
        return fullUploadHost;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setThumbnailRule(String thumbnailRule) {
        this.thumbnailRule = thumbnailRule;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptKey = encryptkey;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOverwriteSameFile(int overwriteSameFile) {
        this.overwriteSameFile = overwriteSameFile;
    }

    public void setFullCdnHost(String fullCdnHost) {
        this.fullCdnHost = fullCdnHost;
    }

    public void setFullUploadHost(String fullUploadHost) {
        this.fullUploadHost = fullUploadHost;
    }

    /**
     * Lists every field except fullCdnHost and fullUploadHost, labels encryptKey as encryptkey,
     * and quotes overwriteSameFile as its raw int, so it shows '1' rather than true.
     */
    @Override
    public String toString() {
        return "CosConfig{" +
                "tmpSecretId='" + tmpSecretId + '\'' +
                ", tmpSecretKey='" + tmpSecretKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", startTime=" + startTime +
                ", expiredTime=" + expiredTime +
                ", currentTime=" + currentTime +
                ", thumbnailRule='" + thumbnailRule + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", uploadHost='" + uploadHost + '\'' +
                ", encryptkey='" + encryptKey + '\'' +
                ", cdnHost='" + cdnHost + '\'' +
                ", host='" + host + '\'' +
                ", overwriteSameFile='" + overwriteSameFile + '\'' +
                '}';
    }

}
