/*
 * A mutable holder: only the video path is fixed in the constructor; everything else stays 0 or
 * null until its setter runs, so readers see zeros for any step that never filled it. The
 * full-size key frame has its file, file size, width and height, and the small one has only its
 * file and file size.
 */
package com.wellevia.activity.record;

/**
 * A finished screen recording: the video file and its size, frame rate and start time, and its
 * first key frame as a full-size and a small JPEG (file, size and the frame's width and height).
 */
public class RecordScreenResult {
    /**
     * The only required value, fixed when the result is created.
     */
    private final String filePath;
    private long fileSize;
    private int frameRate;
    private long startTime;
    /**
     * Full-size JPEG of the first key frame; thumbnailWidth and thumbnailHeight describe this
     * frame.
     */
    private String thumbnailFile;
    private long thumbnailFileSize;
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Small JPEG of the same frame, with no width or height of its own.
     */
    private String thumbnailSmallFile;
    private long thumbnailSmallFileSize;

    public RecordScreenResult(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getThumbnailFile() {
        return thumbnailFile;
    }

    public void setThumbnailFile(String thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public long getThumbnailFileSize() {
        return thumbnailFileSize;
    }

    public void setThumbnailFileSize(long thumbnailFileSize) {
        this.thumbnailFileSize = thumbnailFileSize;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getThumbnailSmallFile() {
        return thumbnailSmallFile;
    }

    public void setThumbnailSmallFile(String thumbnailSmallFile) {
        this.thumbnailSmallFile = thumbnailSmallFile;
    }

    public long getThumbnailSmallFileSize() {
        return thumbnailSmallFileSize;
    }

    public void setThumbnailSmallFileSize(long thumbnailSmallFileSize) {
        this.thumbnailSmallFileSize = thumbnailSmallFileSize;
    }
}
