/*
 * Reads both ids from the SdkInfoProvider singleton on every call and returns them as strings, so
 * callers always see its latest values.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.manager.SdkInfoProvider;

/**
 * The app's channel and sub-channel (media) ids, as synced by the SDK info sync.
 */
public class ChannelUtils {
    public static String getChannelId() {
        return String.valueOf(SdkInfoProvider.getInstance().getChannelId());
    }

    public static String getSubChannelId() {
        return String.valueOf(SdkInfoProvider.getInstance().getSubChannelId());
    }
}
