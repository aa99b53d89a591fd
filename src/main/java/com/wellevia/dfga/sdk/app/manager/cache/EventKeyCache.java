/*
 * Rate-limits repeated events: tryAdd accepts an event unless a record with the same buildKey() is
 * cached and still inside its time window. Type "2" records share one map and all other types
 * share the other, and each map is trimmed to one entry per store, so only the last accepted event
 * of a map can block a new one.
 */
package com.wellevia.dfga.sdk.app.manager.cache;

import com.wellevia.dfga.sdk.app.bean.EventRecord;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 事件缓存，按事件类型分别保存最近的事件，用于限流
 */
public abstract class EventKeyCache {
    private static LinkedHashMap<String, EventRecord> defaultCache = new LinkedHashMap<>();
    private static LinkedHashMap<String, EventRecord> type2Cache = new LinkedHashMap<>();


    /**
     * Looks up the event's key in the map its type selects; a null record returns null, but a null
     * type makes the String switch throw NullPointerException.
     */
    static EventRecord getCached(EventRecord newEventRecord) {
        if(null == newEventRecord) {
            return null;
        }
        String type = newEventRecord.getType();
        switch (type) {
            case "1":
            default:
                return defaultCache.get(newEventRecord.buildKey());
            case "2":
                return type2Cache.get(newEventRecord.buildKey());
        }
    }

    private static LinkedHashMap<String, EventRecord> selectCache(EventRecord newEventRecord) {
        String type = newEventRecord.getType();
        switch (type) {
            case "1":
            default:
                return defaultCache;
            case "2":
                return type2Cache;
        }
    }


    /**
     * Rejects without storing while the matching cached record is unexpired; otherwise the new
     * record replaces it. Example, type "1": cached 1000, new 3500, delta 2500, so it is rejected.
     */
    public static synchronized boolean tryAdd(EventRecord newEventRecord) {
        EventRecord cachedEvent = getCached(newEventRecord);
        if (cachedEvent != null && !isExpired(cachedEvent, newEventRecord)) {
            return false;
        }
        // 放入缓存队列
        store(newEventRecord);
        return true;
    }

    private static synchronized void store(EventRecord newEventRecord) {
        String cacheKey = newEventRecord.buildKey();
        String type = newEventRecord.getType();


        // 放入缓存队列
        LinkedHashMap<String, EventRecord> targetCache = selectCache(newEventRecord);
        // Removing first moves an existing key to the end of the insertion order, so trimTo evicts
        // from the oldest end.
        targetCache.remove(cacheKey);
        targetCache.put(cacheKey, newEventRecord);

        // 每个队列只维持一条记录
        int size = 1;
        switch (type) {
            case "1":
                size = 1;
                break;
        }
        trimTo(targetCache, size);
    }


    /**
     * 判断已存在的相同事件，是否还处于限流时间内
     * @param existedEventRecord 事件所属类型的队列，已存在的相同事件
     * @param newEventRecord 即将添加进队列的事件
     */
    private static boolean isExpired(EventRecord existedEventRecord, EventRecord newEventRecord) {


        // 动态限流时间
        long bucketTimespan = 3 * 1000; // 默认限流3s
        // Type "1" gets a 3 s window; every other type, "2" included, gets 60 s.
        switch (newEventRecord.getType()) {
            case "1":
                bucketTimespan = 3 * 1000;// 用默认的限流时间
                break;
            default:
                bucketTimespan = 60 * 1000;// 限流时间1min
                break;
        }

        long oldTimeMillis = 0, newTimeMillis = 0;
        try {
            // If either timestamp fails to parse, both values end up 0, delta is 0 and the event
            // counts as unexpired, so tryAdd rejects it.
            oldTimeMillis = Long.parseLong(existedEventRecord.getTimestamp());
            newTimeMillis = Long.parseLong(newEventRecord.getTimestamp());
        }catch (Exception e){
            oldTimeMillis = 0;
        }


        long delta = newTimeMillis - oldTimeMillis;
        // Strictly greater: a delta of exactly 3000 ms for type "1" is still inside the window.
        return delta > bucketTimespan;
    }


    private static void trimTo(LinkedHashMap<String, EventRecord> cache, int size) {
        while (true) {
            String key;
            if (cache.isEmpty()) {
                // store always puts before trimming, so this cannot be reached from it.
                throw new IllegalStateException("EventKeyCache.sizeOf() is reporting inconsistent results!");
            }

            if (cache.size() <= size) {
                break;
            }

            Map.Entry<String, EventRecord> toEvict = cache.entrySet().iterator().next();
            key   = toEvict.getKey();

            cache.remove(key);
        }
    }
}
