/*
 * String constants shared by event building and upload: the names of built-in events and
 * properties, the short keys of an uploaded event body, and the set of preset property names that
 * merging treats specially.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the SDK's own events and properties, and the keys of an uploaded event body. The SDK's
 * own event and property names start with '$', which user keys may not.
 */
public abstract class AppEventKey {
    /**
     * Built-in event names. The argument check refuses user keys that begin with '$', so a user
     * event can never carry one of these names.
     */
    public static final String EVENT_INSTALL = "$AppInstall";
    public static final String EVENT_APP_START = "$AppStart";
    public static final String EVENT_APP_END = "$AppEnd";
    public static final String EVENT_PAGE_START = "$PageStart";
    public static final String EVENT_PAGE_END = "$PageEnd";
    public static final String EVENT_LOGIN = "$Login";
    public static final String EVENT_ABTEST = "$ABTest";

    /**
     * Whether the login id had not been seen before on this device.
     */
    public static final String KEY_LOGIN = "$is_new_login_id";
    /**
     * Property keys the SDK adds to events itself; because of their '$' prefix, no user property
     * can overwrite them.
     */
    public static final String ORIGIN_TYPE = "$origin_type";
    public static final String PAGE_TITLE = "$page_title";
    public static final String PAGE_NAME = "$page_name";
    public static final String DURATION = "$event_duration";
    public static final String DEVICE_ID = "$device_id";
    public static final String FROM_H5 = "$from_h5";
    /**
     * Keys of an H5 page's event data: the project and the event name.
     */
    public static final String PROJECT_NAME = "project_name";
    public static final String EVENT_NAME = "event_name";

    /**
     * Body of an uploaded event: o properties, p new device id, q server time, r local time,
     * s event id, t event type, u event key, v project.
     */
    public static final String o = "o";
    /**
     * Each value is the same single letter as its constant's name; changing a value changes that
     * key in every uploaded body.
     */
    public static final String p = "p";
    public static final String q = "q";
    public static final String r = "r";
    public static final String s = "s";
    public static final String t = "t";
    public static final String u = "u";
    public static final String v = "v";
    /**
     * In an event's properties: merge them into the preset ones instead of overwriting.
     */
    public static final String a = "a";
    /**
     * Reason an event was refused.
     */
    public static final String B = "B";
    /**
     * Trace records of a trace event.
     */
    public static final String D = "D";
    /**
     * Preset properties that merged event properties only fill when absent or empty ($login_id
     * always overwrites).
     */
    public static final Set<String> G = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "$login_id", "$session", "$app_version", "$lib", "$lib_version", "$os", "$os_version",
            "$device_brand", "$device_model", "$device_name")));
}
