/*
 * Two yes/no questions that any session type answers for the list.
 */
package com.evdavan.sdk.bean;

/**
 * A message session as the message list shows it.
 */
public interface SessionSummary {
    boolean isSystemSession();

    boolean isGameSale();
}
