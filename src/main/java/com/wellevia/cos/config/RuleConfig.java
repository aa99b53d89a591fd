/*
 * A Gson-mapped bean: @SerializedName binds each field to its JSON name, and @Expose keeps the
 * field under a Gson set to map only exposed fields, so renaming a Java field does not change what
 * is read. Most fields also have setters, so code can build or adjust a rule by hand; isUpload has
 * only a getter. Numeric flags default to 0, and strings to null, when the JSON lacks them.
 */
package com.wellevia.cos.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rule of one business folder (/api/app/rule): where its objects are served from, whether uploads
 * are audited (isSpam 1) and registered (isUpload 1), the cut rule added to downloads and the
 * pictures shown instead of a refused or missing image.
 */
public class RuleConfig {
    /**
     * The Java field is cndHost while the JSON key is cdnHost; the annotation alone holds that
     * mapping, so changing it changes which key is read.
     */
    @SerializedName("cdnHost")
    @Expose
    private String cndHost;
    @SerializedName("isSpam")
    @Expose
    private int isSpam;
    @SerializedName("isUpload")
    @Expose
    private int isUpload;
    @SerializedName("bucket")
    @Expose
    private String bucket;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("cutRule")
    @Expose
    private String cutRule;
    @SerializedName("defaultPicture")
    @Expose
    private String defaultPicture;
    @SerializedName("spamPicture")
    @Expose
    private String spamPicture;
    @SerializedName("uploadHost")
    @Expose
    private String uploadHost;

    public String getCndHost() {
        return cndHost;
    }

    public void setCndHost(String cndHost) {
        this.cndHost = cndHost;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    @Override
    public String toString() {
        // defaultPicture, spamPicture and uploadHost are left out of the text form.
        return "RuleConfig{cndHost='" + cndHost + "', isSpam=" + isSpam + ", isUpload=" + isUpload
                + ", bucket='" + bucket + "', region='" + region + "', cutRule='" + cutRule + "'}";
    }
}
