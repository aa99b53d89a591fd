/*
 * Bundles one device block and a list of events into a single Gson body under the keys "device"
 * and "events".
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadInfo {

    /**
     * 设备属性.
     */
    @Expose
    @SerializedName("device")
    private SimpleDeviceInfo device;

    /**
     * 事件列表.
     */
    @Expose
    @SerializedName("events")
    private List<Event> events;

    /**
     * Both references are stored as passed, not copied, so later changes to the list show up when
     * the body is serialized.
     */
    public UploadInfo(SimpleDeviceInfo deviceInfo, List eventList) {
        this.device = deviceInfo;
        this.events = eventList;
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "deviceInfo=" + device +
                ", eventList=" + events +
                '}';
    }
}
