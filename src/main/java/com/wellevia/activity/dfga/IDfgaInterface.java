/*
 * Report sink with two calls: initAppInfo takes a Context and a version string, and uploadEvent
 * sends one keyed event with its map.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * Where DfgaManager sends the web-activity SDK's reports: the host's own reporter (ActivityConfig)
 * or, by default, the analytics SDK found by reflection.
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap map);
}
