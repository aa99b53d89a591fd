/*
 * Mutable result for one image of a batch upload: the status pair (code, msg), the url and extra
 * JSON on success, and the businessType and customFileName that tie the result to the request it
 * answers.
 */
package com.wellevia.activity.bean.open;

/**
 * Outcome of one image of uploadImageList: code 0 with url and extendJson, or the failure.
 */
public class CosUploadImageResult {
    /**
     * Defaults to 0, so a result whose code is never set reads as success.
     */
    private int code;
    private String msg;
    private String url;
    private String extendJson;
    private String businessType;
    private String customFileName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public void setCustomFileName(String customFileName) {
        this.customFileName = customFileName;
    }
}
