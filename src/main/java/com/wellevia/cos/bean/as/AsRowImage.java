/*
 * Public fields with no checks or defaults; any that are unset stay null.
 */
package com.wellevia.cos.bean.as;

/**
 * One image to audit: a file path or bytes, under the name it will be stored with.
 */
public class AsRowImage {
    public String filePath;
    public byte[] bytes;
    public String uniFileName;
}
