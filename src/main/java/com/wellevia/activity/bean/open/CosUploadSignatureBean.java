/*
 * Adds only the two values the signature covers; every other field comes unchanged from
 * CosUploadBean.
 */
package com.wellevia.activity.bean.open;

/**
 * An upload whose signature comes from the caller's server: the Base64 MD5 (Content-MD5) and
 * length of the content that the signature was made for.
 */
public class CosUploadSignatureBean extends CosUploadBean {
    public String contentMD5;
    public long contentLength;
}
