/*
 * A lazily created singleton whose isDetected forwards to DeviceInfo.isRooted. The holder class
 * loads only on the first getInstance call, and the JVM initialises it once even when calls run
 * concurrently.
 */
package com.wellevia.dfga.sdk.app.utils.easyprotector;

import com.wellevia.dfga.sdk.utils.DeviceInfo;

/**
 * Tells whether the app runs on a rooted device (the game SDK's check: ro.secure is 0 or an su
 * binary exists).
 */
public class ProtectionDetector {
    private ProtectionDetector() {
    }

    public static ProtectionDetector getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isDetected() {
        return DeviceInfo.isRooted();
    }

    private abstract static class InstanceHolder {
        private static final ProtectionDetector instance = new ProtectionDetector();
    }
}
