/*
 * Holds the inputs for one download request, built only through the nested Builder because the
 * constructor is private. The Builder requires a COS path and a unique file name. It collects
 * optional access level, encryption flag, crop rule, sign result, uid, token and picture values,
 * and build copies them into the inherited and own fields. Only apiType is normalised on the way:
 * an empty or null value becomes "0".
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.RuleConfig;

public class DownloadRequestParam extends BaseRequestParam {

    private static final String TAG = "cossdk-DownloadRequestParam";
    private int bucketAcl;
    private String cutRule;
    private String defaultPicture;
    private int isEncrypt;
    private String spamPicture;
    private String token;
    private String uid;
    private String uniqueIdentifier;


    private DownloadRequestParam(Builder builder) {
        this.cosPath = builder.cosPath;
        this.businessFolder = builder.businessFolder;
        // Example: setApiType("") and setApiType(null) both yield "0"; businessFolder has no such
        // fallback, so setBusinessFolder(null) leaves it null.
        this.apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        this.uniFileName = builder.uniFileName;
        this.cutRule = builder.cutRule;
        this.ruleConfig = builder.ruleConfig;
        this.uid = builder.uid;
        this.bucketAcl = builder.bucketAcl;
        this.isEncrypt = builder.isEncrypt;
        this.signResult = builder.signResult;
        this.token = builder.token;
        this.uniqueIdentifier = builder.uniqueIdentifier;
        this.spamPicture = builder.spamPicture;
        // Logs the spam picture value at debug level every time a parameter object is built.
        Logger.d(TAG, "downloadByParam spamPicture = " + this.spamPicture);
        this.defaultPicture = builder.defaultPicture;
    }

    public int getBucketAcl() {
        return this.bucketAcl;
    }

    public String getCutRule() {
        return this.cutRule;
    }

    public String getDefaultPicture() {
        return this.defaultPicture;
    }

    public int getIsEncrypt() {
        return this.isEncrypt;
    }

    public String getSpamPicture() {
        return this.spamPicture;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    /**
     * Unset values keep Java defaults (0 for bucketAcl and isEncrypt, null for strings), except
     * businessFolder and apiType, which start as "0".
     */
    public static final class Builder {
        private boolean awsMode;
        private int bucketAcl;
        private String businessFolder = "0";
        private String apiType = "0";
        private String cosPath;
        private String cutRule;
        private String defaultPicture;
        private int isEncrypt;
        private RuleConfig ruleConfig;
        private String signResult;
        private String spamPicture;
        private String token;
        private String uid;
        private String uniFileName;
        private String uniqueIdentifier;


        /**
         * cosPath and uniFileName are required by this constructor but are not checked for null or
         * empty here.
         */
        public Builder(String cosPath, String uniFileName) {
            this.cosPath = cosPath;
            this.uniFileName = uniFileName;
        }

        public DownloadRequestParam build() {
            return new DownloadRequestParam(this);
        }

        public Builder setApiType(String apiType) {
            this.apiType = apiType;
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

        public Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        public Builder setDefaultPicture(String defaultPicture) {
            this.defaultPicture = defaultPicture;
            return this;
        }

        public Builder setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        /**
         * The constructor stores this into the inherited signResult field.
         */
        public Builder setSignResult(String signResult) {
            this.signResult = signResult;
            return this;
        }

        public Builder setSpamPicture(String spamPicture) {
            this.spamPicture = spamPicture;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
            return this;
        }
    }
}
