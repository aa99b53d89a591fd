/*
 * Holds the configuration the server returns, filled by Gson from the keys "serverTime",
 * "sendinterval", "piecesize", "tid" and "aid". Each Java field name differs from its key, so
 * renaming a field keeps the wire format, but editing a @SerializedName value changes which key is
 * read. There are no setters, so values arrive only through deserialization.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 配置信息类
 */
public class Config {

    /**
     * server端时间
     */
    @Expose
    @SerializedName("serverTime")
    private long serverTime;
    /**
     * 打点事件上报间隔
     */
    @Expose
    @SerializedName("sendinterval")
    private int interval;
    /**
     * 打点事件条目数
     */
    @Expose
    @SerializedName("piecesize")
    private int pieceSize;
    /**
     * tid and aid have no getters, so inside this class they are read only by toString.
     */
    @Expose
    @SerializedName("tid")
    private int tid;
    @Expose
    @SerializedName("aid")
    private String aid;

    public int getInterval() {
        return interval;
    }

    public int getPieceSize() {
        return pieceSize;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "Config{" +
                "tid=" + tid +
                ", aid='" + aid + '\'' +
                ", pieceSize=" + pieceSize +
                ", interval=" + interval +
                ", serverTime=" + serverTime +
                '}';
    }
}
