package com.wellevia.dfga.sdk.app.bean;

/**
 * Minimal view of an event: its key, timestamp, type and the composite key from buildKey.
 */
public interface EventRecord {
    /**
     * 获取 eventKey.
     *
     * @return eventKey.
     */
    String getEventKey();

    /**
     * 获取时间戳.
     *
     * @return timestamp.
     */
    String getTimestamp();

    /**
     * 获取事件所属的类型.
     *
     * @return type.
     */
    String getType();

    /**
     * 返回当前事件的Key.
     * @return key.
     */
    String buildKey();
}
