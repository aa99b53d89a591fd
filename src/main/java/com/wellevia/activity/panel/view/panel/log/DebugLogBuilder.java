/*
 * Collects aligned key-value lines in a buffer, then writes them as one debug log entry on flush
 * and empties the buffer for reuse. Each method first checks Logger.isDebugMode, so outside debug
 * mode nothing is buffered or logged. Calls chain through addField and end with flush(tag).
 */
package com.wellevia.activity.panel.view.panel.log;

import com.one.networksdk.utils.Logger;

public class DebugLogBuilder {

    private static final String DEBUG_TAG = "wpcossdkdebugtrue";
    private StringBuilder buffer = new StringBuilder();
    /**
     * Holds 100 spaces, so padding only works while width is at most 100.
     */
    private final String padding =
            "                                                                                                    ";
    private int width;

    DebugLogBuilder(int width) {
        this.width = width;
    }

    public static DebugLogBuilder create(int width) {
        return new DebugLogBuilder(width);
    }

    public static void debugLog(String tag, String msg) {
        if (isDebugEnabled()) {
            Logger.d(tag, msg);
        }
    }

    public DebugLogBuilder addField(String key, String value) {
        if (isDebugEnabled()) {
            if (key.isEmpty()) {
                buffer.append(value + " \n");
            } else if (key.length() < width) {
                // Pads short keys so the equals signs line up. For example, width 8 and key "id"
                // give 6 spaces, then " = ", then the value.
                int nullLength = width - key.length();
                buffer.append(key + padding.subSequence(0, nullLength) + " = "
                        + value + " \n");
            } else {
                // A key at least width long is written as key=value, with no padding and no spaces
                // around the equals sign.
                buffer.append(key + "=" + value + " \n");
            }
        }
        return this;
    }

    public void flush(String tag) {
        if (isDebugEnabled()) {
            Logger.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    private static boolean isDebugEnabled() {
        return Logger.isDebugMode();
    }
}
