package com.wellevia.activity.console.model;

/**
 * Mutable holder for one console line. Every field is a plain string and may be null.
 */
public class LogEntry {
    /**
     * log entry tag
     */
    private String tag;

    /**
     * log entry message
     */
    private String message;

    /**
     * log entry time
     */
    private String time;

    /**
     * Creates a log entry
     *
     * @param msg the log message
     * @param tag the log entry tag
     * @param time the log entry time
     */
    public LogEntry(String msg, String tag, String time) {
        this.message = msg;
        this.tag = tag;
        this.time = time;
    }

    /**
     * Returns tag of the log entry
     *
     * @return Returns tag of log entry
     */
    public String getTag() {
        return tag;
    }

    /**
     * Returns msg of the log entry
     *
     * @return Returns the message object
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns time of the log entry
     *
     * @return Returns time
     */
    public String getTime() {
        return time;
    }

    /**
     * Renders as "[tag] message", for example "[info] Started". The time is left out, so the file
     * writer adds its own timestamp.
     */
    @Override
    public String toString() {
        return "[" + tag + "]" + " " + message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
