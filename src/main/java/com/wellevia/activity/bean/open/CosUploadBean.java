/*
 * Mutable description of one upload, set field by field or through Builder, which fills only uuid,
 * businessType, customFileName and filePath.
 */
package com.wellevia.activity.bean.open;

/**
 * One upload: a file path or bytes, the business type whose path rule places it, and the names it
 * goes under (uuid wins over customFileName as its id). startTime is the System.nanoTime of
 * startUploadTime, -1 until then.
 */
public class CosUploadBean {
    public String uuid;
    public String businessType;
    public String customFileName;
    public String filePath;
    public byte[] data;
    public String appId;
    public String uploadUrl;
    public String waterMark;
    public String watermarkRuleExtend;
    public long startTime = -1;

    public CosUploadBean() {
    }

    /**
     * The fields the builder lacks (data, appId, uploadUrl, waterMark, watermarkRuleExtend) stay
     * null and startTime stays -1; set them directly after build.
     */
    protected CosUploadBean(Builder builder) {
        uuid = builder.uuid;
        businessType = builder.businessType;
        customFileName = builder.customFileName;
        filePath = builder.filePath;
    }

    /**
     * Returns this so the call chains, for example new
     * Builder().setUuid(id).build().startUploadTime().
     */
    public CosUploadBean startUploadTime() {
        startTime = System.nanoTime();
        return this;
    }

    @Override
    public String toString() {
        // Leaves out data, appId, the watermark fields and startTime, so the byte content is never
        // printed.
        return "CosUploadBean{uuid='" + uuid + "', businessType='" + businessType + "', customFileName='"
                + customFileName + "', filePath='" + filePath + "', uploadUrl='" + uploadUrl + "'}";
    }

    /**
     * Each setter returns the builder so calls chain; fields left unset stay null.
     */
    public static class Builder {
        private String uuid;
        private String businessType;
        private String customFileName;
        private String filePath;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public CosUploadBean build() {
            return new CosUploadBean(this);
        }
    }
}
