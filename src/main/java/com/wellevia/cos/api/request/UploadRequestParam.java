/*
 * Carries the inputs for one upload, built through its Builder because the constructor is private.
 * build copies identity, token, target path and folder, sign secret, local path, rule and file
 * info, access level, watermark, AWS flag, app id and app key. It also turns an empty
 * businessFolder or apiType into "0". A second Builder constructor starts from an existing object,
 * so callers can derive a changed copy while leaving the original as it was. Only the watermark
 * and the AWS flag stay writable after build.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.wellevia.cos.config.RuleConfig;

public class UploadRequestParam extends BaseRequestParam {
    private int bucketAcl;
    private String token;
    private String uid;
    private String watermark;
    private boolean awsMode;

    private UploadRequestParam(Builder b) {
        this.uid = b.uid;
        this.token = b.token;
        this.cosPath = b.cosPath;
        // Unlike the download parameters, both businessFolder and apiType are normalised here.
        // Example: setBusinessFolder(null) or setBusinessFolder("") ends as "0", while
        // setBusinessFolder("a") keeps "a".
        this.businessFolder = TextUtils.isEmpty(b.businessFolder) ? "0" : b.businessFolder;
        this.apiType = TextUtils.isEmpty(b.apiType) ? "0" : b.apiType;
        this.uniFileName = b.uniFileName;
        // The Builder names this value tmpSecret, but it is kept in the inherited signResult, and
        // the copy constructor reads it back through getSignResult.
        this.signResult = b.tmpSecret;
        this.absolutePath = b.absolutePath;
        this.ruleConfig = b.ruleConfig;
        this.fileCommonInfo = b.fileCommonInfo;
        this.bucketAcl = b.bucketAcl;
        this.watermark = b.watermark;
        this.awsMode = b.awsMode;
        this.appId = b.appId;
        this.appKey = b.appKey;
    }

    public int getBucketAcl() {
        return this.bucketAcl;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public String getWatermark() {
        return this.watermark;
    }

    public boolean isAwsMode() {
        return this.awsMode;
    }

    /**
     * Only awsMode and watermark can change after build, so any code holding the same instance
     * sees such changes.
     */
    public void setAwsMode(boolean awsMode) {
        this.awsMode = awsMode;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public static final class Builder {
        private String absolutePath;
        private boolean awsMode;
        private String apiType = "0";
        private String appId;
        private String appKey;
        private int bucketAcl;
        private String businessFolder = "0";
        private String cosPath;
        private FileCommonInfo fileCommonInfo;
        private RuleConfig ruleConfig;
        private String tmpSecret;
        private String token;
        private String uid;
        private String uniFileName;
        private String watermark;

        /**
         * Reads every field the constructor sets back through its getter, so businessFolder and
         * apiType arrive already normalised and stay so on the next build.
         */
        public Builder(UploadRequestParam param) {
            this.uid = param.getUid();
            this.token = param.getToken();
            this.businessFolder = param.getBusinessFolder();
            this.apiType = param.getApiType();
            this.uniFileName = param.getUniFileName();
            this.cosPath = param.getCosPath();
            this.tmpSecret = param.getSignResult();
            this.absolutePath = param.getAbsolutePath();
            this.ruleConfig = param.getRuleConfig();
            this.fileCommonInfo = param.getFileCommonInfo();
            this.bucketAcl = param.getBucketAcl();
            this.watermark = param.getWatermark();
            this.awsMode = param.isAwsMode();
            this.appId = param.getAppId();
            this.appKey = param.getAppKey();
        }

        /**
         * Minimal form: only uid and cosPath are set; the rest keep 0, false, null, or "0" for
         * folder and apiType until a setter changes them.
         */
        public Builder(String uid, String cosPath) {
            this.uid = uid;
            this.cosPath = cosPath;
        }

        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }

        public Builder setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
            return this;
        }

        public Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setCosPath(String cosPath) {
            this.cosPath = cosPath;
            return this;
        }

        public Builder setFileCommonInfo(FileCommonInfo fileCommonInfo) {
            this.fileCommonInfo = fileCommonInfo;
            return this;
        }

        public Builder setIsAwsMode(boolean awsMode) {
            this.awsMode = awsMode;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public Builder setTmpSecret(String tmpSecret) {
            this.tmpSecret = tmpSecret;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUniFileName(String uniFileName) {
            this.uniFileName = uniFileName;
            return this;
        }

        /**
         * The label content given here becomes the watermark that getWatermark returns.
         */
        public Builder setWaterMark(String labelContent) {
            this.watermark = labelContent;
            return this;
        }
    }
}
