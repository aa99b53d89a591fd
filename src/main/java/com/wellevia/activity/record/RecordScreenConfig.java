/*
 * Immutable apart from the start time, and built through the nested Builder, whose unset fields
 * stay at zero, false or null. The getters turn those zeros into defaults when read, some needing
 * a Context for the screen size. RecordService stamps the start time before recording begins, and
 * getFilePath uses it for the fallback name.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wellevia.activity.utils.CommonUtils;

import java.io.File;

/**
 * How ActivitySDK.startRecordingScreen records: the video size (the screen's when 0), bit rate
 * (from size and frame rate when 0) and frame rate (30 when 0), whether the sound the apps play is
 * recorded (Android 13 and later), where the video goes (localPath/fileName.mp4, else the
 * recording cache named by the start time), whether it is also saved to the album, and the size
 * and compression of the small key-frame picture.
 */
public class RecordScreenConfig {
    private static final int DEFAULT_FRAME_RATE = 30;

    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;
    private final boolean audioEnabled;
    private final boolean saveToAlbum;
    private final String localPath;
    private final String fileName;
    private final int frameWidth;
    private final int frameHeight;
    private final int frameCompression;
    /**
     * Not final: set once recording starts, and 0 before that.
     */
    private long startTime;

    private RecordScreenConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.bitRate = builder.bitRate;
        this.frameRate = builder.frameRate;
        this.audioEnabled = builder.audioEnabled;
        this.saveToAlbum = builder.saveToAlbum;
        this.localPath = builder.localPath;
        this.fileName = builder.fileName;
        this.frameWidth = builder.frameWidth;
        this.frameHeight = builder.frameHeight;
        this.frameCompression = builder.frameCompression;
    }

    /**
     * Any width of 0 or below falls back on the display width of this Context's resources, read on
     * each call.
     */
    public int getWidth(Context context) {
        if (width > 0) {
            return width;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getHeight(Context context) {
        if (height > 0) {
            return height;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Derived as width × height × frame rate × 0.1; e.g. 1080 × 1920 at the default 30 fps gives
     * 62208000 × 0.1 = 6220800 bits per second.
     */
    public int getBitRate(Context context) {
        if (bitRate > 0) {
            return bitRate;
        }
        return (int) (getWidth(context) * getHeight(context) * getFrameRate() * 0.1f);
    }

    public int getFrameRate() {
        return frameRate > 0 ? frameRate : DEFAULT_FRAME_RATE;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    /**
     * Both localPath and fileName must be non-empty, and the directory is created on every call;
     * e.g. "/sdcard/rec" and "demo" give "/sdcard/rec/demo.mp4". Otherwise the name comes from the
     * start time, so calling this before setStartTime builds it from 0.
     */
    public String getFilePath(Context context) {
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(fileName)) {
            File dir = new File(localPath);
            dir.mkdirs();
            return new File(dir, fileName + ".mp4").getAbsolutePath();
        }
        return CommonUtils.buildRecordFilePath(context, startTime) + ".mp4";
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Package-private so only the record package, here RecordService.startRecord, stamps the time.
     */
    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The key-frame values are returned as given to setKeyFrame, with no default applied in this
     * class.
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameCompression() {
        return frameCompression;
    }

    /**
     * Each build copies the current values, so later setter calls on the same Builder do not
     * change configs already built.
     */
    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int frameRate;
        private boolean audioEnabled;
        private boolean saveToAlbum;
        private String localPath;
        private String fileName;
        private int frameWidth;
        private int frameHeight;
        private int frameCompression;

        /**
         * Passing 0 for a side makes that side follow the screen.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
            return this;
        }

        public Builder setSaveToAlbum(boolean saveToAlbum) {
            this.saveToAlbum = saveToAlbum;
            return this;
        }

        public Builder setFile(String localPath, String fileName) {
            this.localPath = localPath;
            this.fileName = fileName;
            return this;
        }

        public Builder setKeyFrame(int frameWidth, int frameHeight, int frameCompression) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.frameCompression = frameCompression;
            return this;
        }

        public RecordScreenConfig build() {
            return new RecordScreenConfig(this);
        }
    }
}
