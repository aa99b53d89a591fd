package com.evdavan.sdk.bean;

/**
 * A thread (topic) as a list shows it.
 */
public interface ThreadSummary {
}
