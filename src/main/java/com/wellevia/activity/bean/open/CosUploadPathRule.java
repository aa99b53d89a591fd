/*
 * Read-only holder of one business type's rule; nothing in the class sets its fields, so they keep
 * Java defaults (null, 0) until filled from outside.
 */
package com.wellevia.activity.bean.open;

/**
 * Path rule of a business type (/api/cos/pathRule): the upload host and the path (with {uid},
 * {roleId}, ... placeholders) objects go to, the CDN host they are read from, the storage settings
 * (bucket, region, bucketAcl 1: downloads are signed, cloudType 2: S3), audit (isSpam), asset
 * registration that must succeed (isMustUpload), reports (enableLog) and the watermark placement.
 */
public class CosUploadPathRule {
    private String host;
    private String cdnHost;
    private String path;
    private String bucket;
    private String region;
    private String cutRule;
    private String defaultPicture;
    private String spamPicture;
    /**
     * Flags and codes are plain ints. An absent value stays 0, which is neither bucketAcl's
     * signed-download value 1 nor cloudType's S3 value 2.
     */
    private int isSpam;
    private int cloudType;
    private int bucketAcl;
    private int isMustUpload;
    private int enableLog;
    /**
     * The watermark placement values gravity, dx, dy, dissolve and blogo are kept as text; nothing
     * here parses them.
     */
    private String gravity;
    private String dx;
    private String dy;
    private String dissolve;
    private String blogo;

    public String getHost() {
        return host;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getPath() {
        return path;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getCloudType() {
        return cloudType;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    /**
     * Despite the is- prefix this returns the raw int; CosDownloadBean.setEnableCalculateTime
     * takes it, and there only 1 turns reporting on.
     */
    public int isEnableLog() {
        return enableLog;
    }

    public String getGravity() {
        return gravity;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getBlogo() {
        return blogo;
    }
}
