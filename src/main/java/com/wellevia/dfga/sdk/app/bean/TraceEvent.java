/*
 * Represents one tracked event, stored as a row of table "app_trace_event" and sent as JSON with
 * two keys: "t" for clientTime and "k" for eventKey. projectName and the nine reserved fields are
 * marked @GsonExclude and lack @Expose, so a Gson instance honouring @Expose keeps them out of the
 * payload while the database keeps them. Values go in only through the three setters. No getters
 * exist here, so reading happens by reflection in ORMLite or Gson.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.wellevia.dfga.sdk.app.gson.GsonExclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Description: 跟踪事件表(实体类)
 */
@DatabaseTable(tableName = "app_trace_event")
public class TraceEvent {
    /**
     * Names the primary-key column that the id field's annotation uses.
     */
    private static final String ID = "id";

    /**
     * 主键ID
     */
    @GsonExclude
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    /**
     * 上报客户端时间
     */
    @Expose
    @SerializedName("t")
    @DatabaseField(columnName = "timestamp")
    private String clientTime;
    /**
     * 事件路径头
     */
    @Expose
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    /**
     * 项目名称
     */
    @GsonExclude
    @DatabaseField(columnName = "ref0")
    private String projectName;

    /**
     * 预留字段1
     */
    @GsonExclude
    @DatabaseField(columnName = "ref1")
    private String reservedField1;
    /**
     * 预留字段2
     */
    @GsonExclude
    @DatabaseField(columnName = "ref2")
    private String reservedField2;
    /**
     * 预留字段3
     */
    @GsonExclude
    @DatabaseField(columnName = "ref3")
    private String reservedField3;
    /**
     * 预留字段4
     */
    @GsonExclude
    @DatabaseField(columnName = "ref4")
    private String reservedField4;
    /**
     * 预留字段5
     */
    @GsonExclude
    @DatabaseField(columnName = "ref5")
    private String reservedField5;
    /**
     * 预留字段6
     */
    @GsonExclude
    @DatabaseField(columnName = "ref6")
    private String reservedField6;
    /**
     * 预留字段7
     */
    @GsonExclude
    @DatabaseField(columnName = "ref7")
    private String reservedField7;
    /**
     * 预留字段8
     */
    @GsonExclude
    @DatabaseField(columnName = "ref8")
    private String reservedField8;
    /**
     * 预留字段9
     */
    @GsonExclude
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    /**
     * ORMLite creates objects through a no-argument constructor when it reads rows, so this
     * constructor must remain even if others are added.
     */
    public TraceEvent() {
    }

    /**
     * clientTime is stored as a String, so the caller decides the time format. Nothing here parses
     * or checks it.
     */
    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }


    /**
     * projectName goes into column "ref0" and is excluded from the JSON sent for the event.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
