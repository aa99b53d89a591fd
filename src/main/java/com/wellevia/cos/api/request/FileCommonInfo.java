/*
 * A mutable holder with no checks; fileLength has a setter but no getter, so this class only
 * writes it.
 */
package com.wellevia.cos.api.request;

/**
 * Base64 of a file's MD5 and its length, as a signed upload sends them.
 */
public class FileCommonInfo {
    private String fileBase64;
    private long fileLength;

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
