/*
 * Builds a track or userinfo event for one project, serializes it to a JSON body and stores it
 * through EventDatabase. A Builder collects the context, key, priority, cache mode, project name
 * and caller event info. complete() then drives the flow: it rejects projects that have no config,
 * creates an AppEvent record whose body comes from buildRequestBody, and either reports an
 * oversized body as a separate invalid event or dispatches the record. The caller's event info is
 * merged over super and user properties, and the merge rule depends on whether the info carries
 * the AppEventKey.a marker.
 */
package com.wellevia.dfga.sdk.app.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.DeviceInfo;
import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.event.base.ThirdLoginEvent;
import com.wellevia.dfga.sdk.app.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.manager.UserPropertyStore;
import com.wellevia.dfga.sdk.app.manager.cache.DiscardedKeyCache;
import com.wellevia.dfga.sdk.app.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.app.manager.cache.GeneratedKeysCounter;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.EventBeanBuilder;
import com.wellevia.dfga.sdk.app.utils.HashUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AppClientLogEvent extends ThirdLoginEvent {
    private Map eventInfo;
    /**
     * Set in createEventRecord before the body is built. This makes the body's time fields, the
     * event id hash and the record timestamp all share one value.
     */
    private long createTime;
    private String projectName;

    /**
     * Reads createTime, so it must run after createEventRecord has set it.
     */
    private String buildRequestBody() {
        Map body = new HashMap();
        final DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);

        // Device id, time delta, creation time, a fresh event id, key, project and login id go at
        // the top level of the body. Event properties go in a nested map under AppEventKey.o.
        body.put(AppEventKey.p, deviceInfo.getNewDeviceId());
        body.put(AppEventKey.q, String.valueOf(TimeUtil.getTimeDelta(context, createTime)));
        body.put(AppEventKey.r, String.valueOf(createTime));
        body.put(AppEventKey.s, buildEventId(deviceInfo));
        body.put(AppEventKey.u, eventKey);
        body.put(AppEventKey.v, projectName);
        body.put("$login_id", UserPropertyStore.getInstance().getCurrentUserId(projectName));

        attachThirdLoginInfo(projectName, body);

        Map params = new HashMap();
        // user_add and user_set become userinfo events that start with no properties. Any other
        // key becomes a track event that starts from the project's super and user properties.
        switch (eventKey) {
            case "user_add":
            case "user_set":
                body.put(AppEventKey.t, "userinfo");
                break;
            default:
                body.put(AppEventKey.t, "track");
                addProperties(params);
                break;
        }

        // Event info is merged after the properties, so it can override them, subject to the rules
        // in mergeEventInfo.
        mergeEventInfo(params, eventInfo);
        body.put(AppEventKey.o, params);

        return JsonParser2.toJson(body);
    }

    @Override
    public EventRecord createEventRecord() {
        LogUtils.logError("tag_request", "AppClientLogEvent#generateEvent() event: " + eventKey);
        // The time must be taken before setBody runs, because buildRequestBody reads createTime.
        createTime = System.currentTimeMillis();
        return new AppEvent().setAppId(DeviceInfoUtils.getAppId(context))
                .setBody(buildRequestBody())
                .setEventKey(eventKey)
                .setTimestamp(String.valueOf(createTime))
                .setUrl(getRequestUrl())
                .setPriority(priority)
                .setProjectName(projectName)
                .setCacheMode(String.valueOf(cacheMode));
    }

    @Override
    protected String getEventCategory() {
        return eventInfo.toString();
    }

    @Override
    protected String getEventChannel() {
        return "1";
    }

    @Override
    protected String getEventTypeName(int code) {
        return null;
    }

    @Override
    public String toString() {
        return "AppClientLogEvent{" +
                "mProjectName=" + projectName +
                "', mEventKey=" + eventKey +
                "', mPriority=" + priority +
                "', mEventInfo='" + eventInfo +
                "', mTimestamp='" + createTime +
                "'}";
    }

    public static class Builder {
        private Context context;
        private int sequence;
        private String eventKey;
        private int priority;
        private Map eventInfo;
        /**
         * Defaults to 1. complete() advances the generated and saved counters only when the cache
         * mode is 0.
         */
        private int cacheMode = 1;
        private String projectName;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setEventInfo(Map eventInfo) {
            this.eventInfo = eventInfo;
            return this;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public AppClientLogEvent build() {
            return new AppClientLogEvent(this);
        }
    }

    private AppClientLogEvent(Builder builder) {
        super(builder.context, builder.sequence, builder.eventKey, builder.priority, builder.cacheMode);
        // A null map is replaced by an empty one so that mergeEventInfo can read from it and
        // remove keys. A supplied map is stored by reference, so the removal in mergeEventInfo
        // changes the caller's map.
        this.eventInfo = builder.eventInfo == null ? new HashMap() : builder.eventInfo;
        //项目名
        this.projectName = builder.projectName;
    }

    @Override
    public EventRecord complete() {
        // 没有初始化配置文件的事件不发送
        if (!ProjectConfigManager.getInstance().hasConfig(projectName)) {
            LogUtils.logError("---AppClientLogEvent---never inited module = " + projectName + " eventKey = " + eventKey);
            return null;
        }

        EventRecord record = null;
        // A null or empty key produces no record. The method still logs, may advance both
        // counters, and returns null.
        if (!TextUtils.isEmpty(eventKey)) {
            record = createEventRecord();
        }

        LogUtils.logDebug("---AppClientLogEvent--- generated event: " + toString());

        if (cacheMode == 0) {
            GeneratedKeysCounter.incrementGeneratedEvents(context);
        }

        // Measures the body's byte length in the platform default charset. A null record counts as
        // 0, so it never triggers the size branch.
        int length = record == null ? 0 : ((AppEvent) record).getBody().getBytes().length;
        // 单个事件超过100KB时，改为上报一条无效事件
        if (length > 100 * 1024) {
            Map params = new HashMap();
            params.put(AppEventKey.B, String.format("\u3010%s\u3011 data size is too big: %s Bytes", eventKey, length));
            EventManager.getInstance().postEventRequest(projectName, "$AppSDKInvalidEvent", params, 2, 1);
            return record;
        }

        if (null != record) {
            dispatchEvent(record);
        }
        // This line is also reached when the record is null. So with cache mode 0 and an empty
        // key, both counters advance even though nothing was stored.
        if (cacheMode == 0) {
            GeneratedKeysCounter.incrementSavedToDb(context);
        }
        return record;
    }

    public static void checkRequiredFields(String key, Map params) {
        String $os = String.valueOf(params.get("$os"));
        String $os_version = String.valueOf(params.get("$os_version"));
        String $screen_height = String.valueOf(params.get("$screen_height"));
        String $screen_width = String.valueOf(params.get("$screen_width"));
        String $is_wifi = String.valueOf(params.get("$is_wifi"));
        String $network_carrier_code = String.valueOf(params.get("$network_carrier_code"));
        String $network_type = String.valueOf(params.get("$network_type"));
        String $lib = String.valueOf(params.get("$lib"));
        String $lib_version = String.valueOf(params.get("$lib_version"));
        String $device_name = String.valueOf(params.get("$device_name"));
        String $device_brand = String.valueOf(params.get("$device_brand"));
        String $device_model = String.valueOf(params.get("$device_model"));

        if (TextUtils.isEmpty($os) || TextUtils.isEmpty($os_version)
                || TextUtils.isEmpty($screen_height) || TextUtils.isEmpty($screen_width)
                || TextUtils.isEmpty($is_wifi) || TextUtils.isEmpty($network_carrier_code)
                || TextUtils.isEmpty($network_type) || TextUtils.isEmpty($lib)
                || TextUtils.isEmpty($lib_version) || TextUtils.isEmpty($device_name)
                || TextUtils.isEmpty($device_brand) || TextUtils.isEmpty($device_model)) {
        }
    }

    @Override
    protected void saveEvent(EventRecord record) {
        // Only AppEvent records are stored. After a successful insert, a bean built from the
        // project and the event is also written through insertEvent. If the insert fails, it is
        // attempted once more and no bean is written.
        if (record instanceof AppEvent) {
            AppEvent event = (AppEvent) record;
            if (EventDatabase.getInstance().insertAppEvent(context, event)) {
                LogUtils.logDebug("---AppClientLogEvent---DfgaSDK save appEvent success----------" + toString());
                EventDatabase.getInstance().insertEvent(context, EventBeanBuilder.buildBean(projectName, event));
            } else {
                LogUtils.logError("---AppClientLogEvent---DfgaSDK save appEvent error!----------" + toString());
                EventDatabase.getInstance().insertAppEvent(context, event);
            }
        }
    }

    /**
     * Super properties go in first and user properties second, so a user property replaces a super
     * property that has the same key.
     */
    private void addProperties(Map params) {
        params.putAll(UserPropertyStore.getInstance().buildSuperProperties(projectName));
        checkRequiredFields("superProperties", UserPropertyStore.getInstance().buildSuperProperties(projectName));
        params.putAll(UserPropertyStore.getInstance().getUserProperties(projectName));
        checkRequiredFields("userProperties", UserPropertyStore.getInstance().getUserProperties(projectName));
    }

    private void mergeEventInfo(Map params, Map eventInfo) {

        // The AppEventKey.a key acts only as a flag that chooses the merge rule. It is removed,
        // from the caller's map as well, so it never reaches params.
        boolean merge = eventInfo.containsKey(AppEventKey.a);
        eventInfo.remove(AppEventKey.a);

        for (Object o : eventInfo.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // With the flag set, shouldMerge decides entry by entry. Without it, any value that is
            // non-empty as text overwrites params. Since String.valueOf(null) gives "null", null
            // values also pass this check.
            if (merge) {
                if (shouldMerge(params, entry)) {
                    params.put((String) entry.getKey(), entry.getValue());
                }
            } else {
                if (!TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                    params.put((String) entry.getKey(), entry.getValue());
                }
            }
        }

    }

    /**
     * For keys listed in AppEventKey.G, $login_id always wins, and any other listed key only fills
     * a param that is absent or empty as text. For keys not in G, an existing param is replaced
     * only by a non-empty value, and a new key is always added. Example: params maps k to "x". If
     * k is in G, the event's value is dropped. If k is not in G, "y" replaces "x" but "" does not.
     */
    private boolean shouldMerge(Map params, Map.Entry entry) {
        if (AppEventKey.G.contains(entry.getKey())) {
            if ("$login_id".equals(entry.getKey())) {
                return true;
            }
            final Object o = params.get(entry.getKey());
            return o == null || TextUtils.isEmpty(String.valueOf(o));
        } else {
            if (params.containsKey(entry.getKey())) {
                return !TextUtils.isEmpty(String.valueOf(entry.getValue()));
            }
        }
        return true;
    }


    /**
     * Hashing in a random UUID makes the id differ even for two events with the same device,
     * stored project name, time and key.
     */
    private String buildEventId(DeviceInfo deviceInfo) {
        return HashUtils.hash(deviceInfo.getNewDeviceId() + PreferenceStore.getProjectName(context)
                + createTime + eventKey + UUID.randomUUID().toString());
    }

    @Override
    protected void dispatchEvent(EventRecord record) {
        // When EventKeyCache.tryAdd returns false, the record's key is counted in
        // DiscardedKeyCache. saveEvent runs in both cases.
        if (!EventKeyCache.tryAdd(record)) {
            DiscardedKeyCache.incrementCount(context, record.buildKey());
        }
        saveEvent(record);
    }
}
