/*
 * Holds one event row that ORMLite maps to the app_event table, built before insert through the
 * chained setters, each of which returns the same object. UploadManager reads a row's url to group
 * a batch and joins the bodies of a group into one upload. The EventRecord getters, and buildKey,
 * give the project, key and creation time.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One event waiting for upload, a row of app_event. The type column holds the project name; body
 * is the JSON the collector receives.
 */
@DatabaseTable(tableName = "app_event")
public class AppEvent implements EventRecord {
    /**
     * The database assigns this on insert; no code here sets it, and toString shows it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * setProjectName writes this column, and getType and buildKey read it.
     */
    @DatabaseField(columnName = "type")
    private String type;

    /**
     * Local creation time in milliseconds, as a decimal string.
     */
    @DatabaseField(columnName = "timestamp")
    private String timestamp;

    @DatabaseField(columnName = "priority")
    private int priority;

    @DatabaseField(columnName = "sourceType")
    private String sourceType;

    @DatabaseField(columnName = "body")
    private String body;

    /**
     * UploadManager groups a batch by this value, so rows with different URLs are sent in separate
     * requests.
     */
    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    @DatabaseField(columnName = "appId")
    private String appId;

    @DatabaseField(columnName = "cacheMode")
    private String cacheMode;

    /**
     * ORMLite builds each row it reads through this constructor.
     */
    public AppEvent() {
    }

    public AppEvent setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppEvent setBody(String body) {
        this.body = body;
        return this;
    }

    public AppEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public AppEvent setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public AppEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    public AppEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AppEvent setProjectName(String projectName) {
        this.type = projectName;
        return this;
    }

    public AppEvent setCacheMode(String cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The local time the event was created at.
     */
    public String getClientTime() {
        // Returns the same timestamp field as getTimestamp.
        return timestamp;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Project and event key, so repeats of one event of one project share a key.
     */
    @Override
    public String buildKey() {
        // For type "main" and eventKey "$AppStart" this gives "main_$AppStart"; a null field shows
        // as "null" in the key.
        return type + "_" + eventKey;
    }

    @Override
    public String toString() {
        // Leaves out body, url, appId and sourceType, so a log line stays short even when the body
        // is large.
        return "AppEvent{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", priority=" + priority +
                ", cacheMode='" + cacheMode + '\'' +
                '}';
    }
}
