/*
 * A listener with a single method that takes no arguments, so it carries nothing beyond the fact
 * that the user closed the screen.
 */
package com.wellevia.fas;

/**
 * The user left the check screen with back or the close button.
 */
public interface OnUserCloseDetectCallback {
    void onUserCloseDetect();
}
