/*
 * Holds three things: the raw logPath text, the shape that text parses into (LogPath, where only
 * the android entry is read), and LocalLogPath, which pairs a folder on the device with its name
 * inside the zip.
 */
package com.wellevia.activity.bean.open;

/**
 * The debug log path rule: logPath is a JSON text naming, per OS, the log folders to upload
 * (comma separated).
 */
public class DebugLogUploadPathRule {
    private String logPath;

    public String getLogPath() {
        return logPath;
    }

    /**
     * Shape of the logPath JSON; its android value is one comma-separated list of folders.
     */
    public static class LogPath {
        private String android;

        public String getAndroid() {
            return android;
        }
    }

    /** A log folder on this device and the name it has in the zip. */
    public static class LocalLogPath {
        private final String absolutePath;
        private final String subPath;

        public LocalLogPath(String absolutePath, String subPath) {
            this.absolutePath = absolutePath;
            this.subPath = subPath;
        }

        public String getAbsolutePath() {
            return absolutePath;
        }

        public String getSubPath() {
            return subPath;
        }
    }
}
