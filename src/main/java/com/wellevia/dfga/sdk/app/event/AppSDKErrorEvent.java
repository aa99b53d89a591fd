/*
 * Builds an SDK error event typed sdkerror for one project and hands it to UploadManager's queue
 * rather than a local table. The flow matches the client log event: complete() checks project
 * config, createEventRecord stamps eventTime and builds a JSON body, and dispatchEvent enqueues
 * the record. For $AppSDKTraceEvent, the body also carries a page of stored trace records trimmed
 * to 64 KB. That list stays in traceList so dispatch can drop an empty trace event, schedule a
 * trace upload, and delete the carried records once enqueueing succeeds.
 */
package com.wellevia.dfga.sdk.app.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.DeviceInfo;
import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.db.app.AppRecordDao;
import com.wellevia.dfga.sdk.app.event.base.ThirdLoginEvent;
import com.wellevia.dfga.sdk.app.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.manager.UserPropertyStore;
import com.wellevia.dfga.sdk.app.manager.cache.DiscardedKeyCache;
import com.wellevia.dfga.sdk.app.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.app.manager.cache.GeneratedKeysCounter;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.upload.UploadManager;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.CollectionUtils;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.HashUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description
 * SDK错误事件
 */
public final class AppSDKErrorEvent extends ThirdLoginEvent {
    private final Map eventInfo;

    private long eventTime;

    /**
     * Filled by buildRequestBody only for the trace key, and read later by dispatchEvent. Dispatch
     * therefore relies on the body having been built on this same instance. For any other key the
     * field stays null.
     */
    private List traceList = null;
    private String projectName;

    // 事件时间加上本地记录的时间偏移
    private long getElapsedTime() {
        // For example, an eventTime of 1000 with a stored delta of 50 gives 1050. That value is
        // sent under AppEventKey.q, while the raw eventTime goes under r.
        return eventTime + PreferenceStore.getDeltaTime(context);
    }

    // 按页查询当前项目的trace记录
    private List queryTraceEvents() {
        // Passes AppRecordDao.PAGE_SIZE as the maximum number of trace records to read for this
        // project.
        return EventDatabase.getInstance().queryEvents(context, projectName, AppRecordDao.PAGE_SIZE);
    }

    private String buildRequestBody() {
        Map body = new HashMap();
        final DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        body.put(AppEventKey.p, deviceInfo.getNewDeviceId());
        body.put(AppEventKey.q, String.valueOf(getElapsedTime()));
        body.put(AppEventKey.r, String.valueOf(eventTime));
        body.put(AppEventKey.s, buildEventId(deviceInfo));
        body.put(AppEventKey.u, eventKey);
        body.put(AppEventKey.v, projectName);
        body.put("$login_id", UserPropertyStore.getInstance().getCurrentUserId(projectName));

        attachThirdLoginInfo(projectName, body);

        // Every event built here is typed sdkerror, whatever its key.
        body.put(AppEventKey.t, "sdkerror");
        Map params = new HashMap();

        // Only the trace key pulls stored records, which are placed under AppEventKey.D after
        // trimming. This also overwrites traceList from any previous build on this instance.
        if ("$AppSDKTraceEvent".equals(eventKey)) {
            traceList = queryTraceEvents();
            traceList = trimTraceList(traceList);
            params.put(AppEventKey.D, traceList);
        }
        // Unlike AppClientLogEvent, properties are added for every key. Event info is then merged
        // over them with a single rule: non-empty values win.
        addProperties(params);

        mergeEventInfo(params, eventInfo);

        body.put(AppEventKey.o, params);
        return JsonParser2.toJson(body);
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

    public static class ErrorEventBuilder {
        private Context context;
        private int sequence;
        private String eventKey;
        private int priority;
        private Map eventInfo;
        private int cacheMode = 1;
        private String projectName;

        public ErrorEventBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ErrorEventBuilder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public ErrorEventBuilder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public ErrorEventBuilder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public ErrorEventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ErrorEventBuilder setEventInfo(Map eventInfo) {
            this.eventInfo = eventInfo;
            return this;
        }

        public ErrorEventBuilder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public AppSDKErrorEvent build() {
            return new AppSDKErrorEvent(this);
        }
    }

    private AppSDKErrorEvent(ErrorEventBuilder builder) {
        super(builder.context, builder.sequence, builder.eventKey, builder.priority, builder.cacheMode);
        // A supplied map is stored by reference, so mergeEventInfo removes AppEventKey.a from the
        // caller's map.
        this.eventInfo = builder.eventInfo == null ? new HashMap() : builder.eventInfo;
        this.projectName = builder.projectName;
    }

    @Override
    public EventRecord complete() {
        // 没有初始化配置文件的事件不发送
        if (!ProjectConfigManager.getInstance().hasConfig(projectName)) {
            LogUtils.logError("never inited module = " + projectName + " eventKey = " + eventKey);
            return null;
        }

        EventRecord record = null;
        if (!TextUtils.isEmpty(eventKey)) {
            record = createEventRecord();
        }

        LogUtils.logDebug("tag_request", "completeEvent() generated this: " + this);
        // Only the generated counter is advanced in this class. There is no saved counter here,
        // because records go to the upload queue.
        if (cacheMode == 0) {
            GeneratedKeysCounter.incrementGeneratedEvents(context);
        }

        int length = record == null ? 0 : ((AppEvent) record).getBody().getBytes().length;
        // 单个事件超过100KB时不再分发
        if (length > 100 * 1024) {
            Map params = new HashMap();
            params.put(AppEventKey.B, String.format("\u3010%s\u3011 data size is too big: %s Bytes", eventKey, length));
            return record;
        }

        if (null != record) {
            dispatchEvent(record);
        }
        return record;
    }

    @Override
    protected EventRecord createEventRecord() {
        // Must be set before setBody runs, because buildRequestBody, getElapsedTime and
        // buildEventId all read eventTime.
        eventTime = System.currentTimeMillis();
        return new AppEvent().setAppId(DeviceInfoUtils.getAppId(context))
                .setBody(buildRequestBody())
                .setEventKey(eventKey)
                .setTimestamp(String.valueOf(eventTime))
                .setUrl(getRequestUrl())
                .setPriority(priority)
                .setProjectName(projectName)
                .setCacheMode(String.valueOf(cacheMode));
    }

    /**
     * Drops five records from the end on each pass until the JSON form is at most 65536 bytes. For
     * example, 100 records that serialize to 70000 bytes become 95, then 90, and so on. Math.max
     * keeps the sublist end from going negative when fewer than five records remain. The result is
     * a sublist view of the queried list.
     */
    private static List trimTraceList(List list) {
        // 每次去掉末尾5条，直到64KB以内
        String traceEvents = JsonParser2.toJson(list);
        while (traceEvents.getBytes().length > 1024L * 64) {
            list = list.subList(0, Math.max(0, list.size() - 5));
            traceEvents = JsonParser2.toJson(list);
        }
        return list;
    }

    /**
     * User properties are added after super properties, so they win on shared keys.
     */
    private void addProperties(Map params) {
        params.putAll(UserPropertyStore.getInstance().buildSuperProperties(projectName));
        checkRequiredFields("superProperties", UserPropertyStore.getInstance().buildSuperProperties(projectName));
        params.putAll(UserPropertyStore.getInstance().getUserProperties(projectName));
        checkRequiredFields("userProperties", UserPropertyStore.getInstance().getUserProperties(projectName));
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

    private void mergeEventInfo(Map params, Map eventInfo) {

        // The AppEventKey.a key is removed, from the caller's map too, and changes nothing else
        // here. Remaining entries whose values are non-empty as text overwrite params. A null
        // value passes, because it renders as "null".
        eventInfo.remove(AppEventKey.a);

        for (Object o : eventInfo.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (!TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                params.put((String) entry.getKey(), entry.getValue());
            }
        }
    }


    /**
     * The random UUID makes ids differ even when the device, project, time and key match.
     */
    private String buildEventId(DeviceInfo deviceInfo) {
        return HashUtils.hash(deviceInfo.getNewDeviceId() + PreferenceStore.getProjectName(context)
                + eventTime + eventKey + UUID.randomUUID().toString());
    }

    @Override
    protected void dispatchEvent(EventRecord record) {
        // A key that EventKeyCache rejects is counted in DiscardedKeyCache, and dispatch continues
        // anyway.
        if (!EventKeyCache.tryAdd(record)) {
            DiscardedKeyCache.incrementCount(context, record.buildKey());
        }

        // A trace event with no trace records is dropped at this point: nothing is enqueued,
        // scheduled or deleted.
        if ("$AppSDKTraceEvent".equals(record.getEventKey())) {
            if (CollectionUtils.isEmpty(traceList)) {
                return;
            }
        }
        // save2Queue reports whether the record entered the upload queue. It decides whether the
        // carried trace rows are deleted.
        boolean save2Queue = UploadManager.getInstance().enqueueRecord(context, record);
        if ("$AppSDKTraceEvent".equals(record.getEventKey())) {
            // 安排trace事件上报
            UploadScheduler.schedule(ServiceAction.UPLOAD_APP_TRACE_EVENT, 60 * 1000L);
            // 入队成功后处理本次带上的trace记录
            if (save2Queue) {
                // Deleting only after a successful enqueue keeps the rows available for a later
                // trace event if queueing fails.
                EventDatabase.getInstance().deleteLogs(context, traceList);
            }
        }

        LogUtils.logDebug("tag_request", "AppSDKErrorEvent#handleEvent() event: " + record);

    }

}
