/*
 * Gson maps an H5 page's JSON event into this object: an event key, a timestamp, a map of string
 * fields and a priority label that getPriorityValue turns into a number.
 */
package com.wellevia.dfga.sdk.app.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class H5EventData {

    /**
     * 事件数据
     */
    @Expose
    @SerializedName("data")
    private HashMap<String, String> eventData;

    /**
     * 事件时间戳
     */
    @Expose
    @SerializedName("ts")
    private long timestamp;

    /**
     * 事件key
     */
    @Expose
    @SerializedName("key")
    private String key;

    /**
     * Matched case-sensitively against the four labels below, so "HIGH" falls to the default and
     * gives 2.
     */
    @Expose
    @SerializedName("priorityLevel")
    private String priorityLevel;

    final String priorityHigh = "high";
    final String priorityMiddle = "middle";
    final String priorityLow = "low";
    final String priorityReserve = "reserve";

    /**
     * Returns null when the JSON had no "data" key.
     */
    public HashMap getEventData() {
        return eventData;
    }

    /**
     * Maps the H5 priority level to a numeric priority: 1 for high and reserve, 3 for low, 2 otherwise.
     */
    public int getPriorityValue() {
        // Guards the switch, which would throw on a null string; null and "" both give 2.
        if (TextUtils.isEmpty(priorityLevel)) {
            return 2;
        }
        switch (priorityLevel) {
            case priorityHigh:
                return 1;
            case priorityReserve:
                return 1;
            case priorityMiddle:
                return 2;
            case priorityLow:
                return 3;
            // Unknown labels, such as "urgent", get the same value as "middle".
            default:
                return 2;
        }
    }

    @Override
    public String toString() {
        return "H5EventData{" +
                "mEventData=" + eventData +
                ", mTimeStamp=" + timestamp +
                ", mKey='" + key + '\'' +
                ", mPriority='" + priorityLevel + '\'' +
                '}';
    }
}
