/*
 * Holds task identifiers (tid, aid, channelId) and a version string, filled through chaining
 * setters such as new TaskInfo().setAid(1).setTid(2).
 */
package com.wellevia.dfga.sdk.app.bean;

public class TaskInfo {

    public TaskInfo() {
    }

    public int getAid() {
        return this.aid;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public TaskInfo setTid(int tid) {
        this.tid = tid;
        return this;
    }

    public int getTid() {
        return this.tid;
    }

    /**
     * Fields that were never set print as 0 or null.
     */
    public String toString() {
        return "TaskInfo : aid=" + this.aid + ", tid=" + this.tid + ", channelId=" + this.channelId + ", taskVersion=\'" + this.taskVersion;
    }

    public TaskInfo setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TaskInfo setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getTaskVersion() {
        return this.taskVersion;
    }

    public TaskInfo setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    /**
     * Ints default to 0 until their setters run.
     */
    private int tid;
    private int aid;
    private int channelId;
    private String taskVersion;
}
