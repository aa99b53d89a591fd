/*
 * A process-wide singleton flag that starts off and stays on once openPrivacyMode runs, since
 * nothing here clears it; volatile makes the change visible to readers on other threads.
 */
package com.wellevia.dfga.sdk.manager;

/**
 * Privacy mode of the game SDK: once opened, the device's IP address and OAID are not read.
 */
public class ConfigManager2 {
    private volatile boolean privacyMode;

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public void openPrivacyMode() {
        privacyMode = true;
    }

    private static abstract class InstanceHolder {
        private static final ConfigManager2 instance = new ConfigManager2();
    }
}
