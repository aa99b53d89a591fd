package com.wellevia.activity.chat.callback;

/**
 * Listener for the messages the customer service sends (the chat SDK is not part of this build,
 * so nothing is delivered).
 */
public interface ICustomerServiceReceiveMsgListener<T> {
}
