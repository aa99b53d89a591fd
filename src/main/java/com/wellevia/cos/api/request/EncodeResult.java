/*
 * A plain holder filled through setters and read through getters, with no checks; any field left
 * unset stays null, or 0 for fileLength.
 */
package com.wellevia.cos.api.request;

/**
 * What EncodeImpl delivers: Base64 of the MD5 and the length of the (possibly encrypted) content,
 * with the content itself as bytes or as a file path.
 */
public class EncodeResult {
    private String fileBase64;
    /**
     * Filled when the content is held in memory; filePath covers content that lies on disk.
     */
    private byte[] fileBytes;
    private String filePath;
    private long fileLength;

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
