/*
 * Plain holder of request fields with protected storage and public getters only, so subclasses and
 * their builders set the values and the tasks read them. Nothing here checks or defaults a field,
 * so an unset one reads as null. AntispamChecker, for one, reads the business folder, app id and
 * app key from here.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * Fields shared by upload and download params; the builders of the subclasses fill them.
 */
public class BaseRequestParam {
    protected String cosPath;
    protected String businessFolder;
    protected String apiType;
    protected String uniFileName;
    protected String signResult;
    protected String absolutePath;
    protected RuleConfig ruleConfig;
    protected FileCommonInfo fileCommonInfo;
    /**
     * CosHelper.addSignedParams uses the app id and key to sign audit requests.
     */
    protected String appId;
    protected String appKey;

    public String getCosPath() {
        return cosPath;
    }

    public String getBusinessFolder() {
        return businessFolder;
    }

    public String getApiType() {
        return apiType;
    }

    public String getUniFileName() {
        return uniFileName;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }

    public FileCommonInfo getFileCommonInfo() {
        return fileCommonInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
