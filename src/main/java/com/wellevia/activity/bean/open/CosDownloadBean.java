/*
 * Mutable description of one download, filled either field by field or through Builder, which only
 * carries uuid, url and businessType. startDownloadTime stamps the start with System.nanoTime and
 * returns the bean so it can be chained; until it is called, startTime stays -1, which tells a
 * consumer that no timing was started.
 */
package com.wellevia.activity.bean.open;

/**
 * One download: by url, or by uuid (resolved through the asset service) or by the business type's
 * path rule and customFileName. filePath asks for the content to be saved there; needFilePath for
 * a local path at all. uniqueIdentifier names the task for cancelDownloadTask.
 */
public class CosDownloadBean {
    public String uuid;
    public String url;
    public String businessType;
    public String customFileName;
    public String pathPrefix;
    public String cutRule;
    public String filePath;
    public boolean needFilePath;
    public String uniqueIdentifier;
    /**
     * -1 means startDownloadTime has not been called; nanoTime values only mean something as
     * differences between two readings.
     */
    public long startTime = -1;
    private int enableCalculateTime;

    public CosDownloadBean() {
    }

    /**
     * Copies only the three builder fields; the others keep their defaults (null, false, startTime
     * -1, timing off).
     */
    protected CosDownloadBean(Builder builder) {
        uuid = builder.uuid;
        url = builder.url;
        businessType = builder.businessType;
    }

    public CosDownloadBean startDownloadTime() {
        startTime = System.nanoTime();
        return this;
    }

    /**
     * The rule's enableLog: 1 reports download times.
     */
    public void setEnableCalculateTime(int enableCalculateTime) {
        this.enableCalculateTime = enableCalculateTime;
    }

    /**
     * Only the exact value 1 turns timing on; 0, the default, and every other number leave it off.
     */
    public boolean isEnableCalculateTime() {
        return enableCalculateTime == 1;
    }

    @Override
    public String toString() {
        // Leaves out pathPrefix, cutRule, needFilePath, uniqueIdentifier and the timing fields.
        return "CosDownloadBean{uuid='" + uuid + "', url='" + url + "', businessType='" + businessType
                + "', customFileName='" + customFileName + "', filePath='" + filePath + "'}";
    }

    public static class Builder {
        private String uuid;
        private String url;
        private String businessType;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public CosDownloadBean build() {
            return new CosDownloadBean(this);
        }
    }
}
