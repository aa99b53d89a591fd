/*
 * Builds an event whose category is the JSON form of an extra-info map, and stores it through the
 * base class's saveEvent. For every event key except getemn, the constructor puts
 * DeviceUtilsExtra.getCoreMiitErrorCode under miitErrorCode in that map. Dispatch counts rejected
 * keys in DiscardedKeyCache and then saves the record either way. Instances are made only through
 * the nested Builder, which leaves the cache mode at 1 unless it is set.
 */
package com.wellevia.dfga.sdk.app.event;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.event.base.BaseEvent;
import com.wellevia.dfga.sdk.app.manager.cache.DiscardedKeyCache;
import com.wellevia.dfga.sdk.app.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Map;

final class MiitEvent extends BaseEvent {

    private Map extraInfo;

    @Override
    protected String getEventCategory() {
        // The map is serialized on each call, so its current entries, including miitErrorCode,
        // appear in the category.
        return JsonParser2.toJson(extraInfo);
    }

    @Override
    protected String getEventChannel() {
        return "1";
    }

    @Override
    protected String getEventTypeName(int code) {
        return null;
    }

    public static class Builder {
        private Context context;
        private int sequence;
        private String eventKey;
        private Map extraInfo;
        private int priority;
        private int cacheMode = 1;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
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

        public Builder setExtraInfo(Map extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public MiitEvent build() {
            return new MiitEvent(this);
        }
    }

    private MiitEvent(Builder builder) {
        super(builder.context, builder.sequence, builder.eventKey, builder.priority, builder.cacheMode);
        // A null map becomes an empty one so the error code can be added. A supplied map is stored
        // by reference and gains the miitErrorCode entry in place.
        this.extraInfo = builder.extraInfo == null ? new HashMap() : builder.extraInfo;

        // getemn events skip the error code lookup. Every other key, including null, triggers it.
        if (!"getemn".equals(builder.eventKey)) {
            extraInfo.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected void dispatchEvent(EventRecord record) {

        // A false result from tryAdd only increments the discarded count for the record's key. The
        // record is saved in both cases.
        if (!EventKeyCache.tryAdd(record)) {
            DiscardedKeyCache.incrementCount(context, record.buildKey());
        }
        saveEvent(record);
    }

}
