/*
 * Lazily loads the write event value from DeviceInfoUtils once and serves it from memory on later
 * calls through a single shared instance.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;

public class WriteEventManager {
    private volatile String writeEvent = "";

    public static WriteEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getWriteEvent(Context context) {
        LogUtils.logDebug("getWriteEvent() In mWriteEvent:" + writeEvent);
        // Double-checked locking on the volatile field; an empty result is not cached, so the
        // lookup repeats on each call until it returns text.
        if (StringUtils.isEmpty(writeEvent)) {
            synchronized (WriteEventManager.class) {
                if (StringUtils.isEmpty(writeEvent)) {
                    writeEvent = DeviceInfoUtils.getWriteEventValue(context);
                }
            }
        }
        return writeEvent;
    }

    private WriteEventManager() {
    }

    private static abstract class InstanceHolder {
        private static final WriteEventManager INSTANCE = new WriteEventManager();
    }
}
