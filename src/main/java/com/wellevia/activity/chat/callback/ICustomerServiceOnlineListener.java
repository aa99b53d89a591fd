package com.wellevia.activity.chat.callback;

/**
 * Listener for the customer service's online state (the chat SDK is not part of this build, so
 * nothing is delivered).
 */
public interface ICustomerServiceOnlineListener {
}
