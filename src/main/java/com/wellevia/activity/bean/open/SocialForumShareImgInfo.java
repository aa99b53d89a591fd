/*
 * Read-only share payload with no setters; filePath or fileBytes carries the content, and
 * shareType and videoLimitSize are 0 when left out.
 */
package com.wellevia.activity.bean.open;

/**
 * The picture or video shared to the social forum: a file path or the bytes, the share type
 * (1 = video) and the video size limit in MB.
 */
public class SocialForumShareImgInfo {
    private String filePath;
    private byte[] fileBytes;
    private int shareType;
    private int videoLimitSize;

    public String getFilePath() {
        return filePath;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public int getShareType() {
        return shareType;
    }

    public int getVideoLimitSize() {
        return videoLimitSize;
    }
}
