/*
 * Receives JSON messages that page scripts post through the bridge and turns messages of type
 * track into SDK events. The message's data field is parsed into H5EventData and marked as coming
 * from H5. It is then routed by its project name: a name with a known project config queues a
 * normal event under that project. A missing or unknown name queues an $AppSDKInvalidProject
 * default event instead.
 */
package com.wellevia.dfga.sdk.app.utils.h5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wellevia.dfga.sdk.app.bean.H5EventData;
import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.IProguard;
import com.wellevia.dfga.sdk.app.utils.JsonUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

class WebViewInterface implements IProguard{
    public WebViewInterface() {
    }

    /**
     * The only method page scripts can call; message must be a JSON object text with a type and a
     * data field.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            LogUtils.logDebug("Empty message!");
            return;
        }
        LogUtils.logDebug("message:" + message);
        String type = JsonParser2.getValue(message, "type");
        String dataStr = JsonParser2.getValue(message, "data");
        // Only the type is required here; a missing data value is left to fromJson and to the null
        // check in the track branch.
        if (TextUtils.isEmpty(type)) {
            LogUtils.logDebug("Empty messageType:", type);
            return;
        }
        H5EventData h5EventData =
            (H5EventData) JsonParser2.fromJson(dataStr, new TypeToken<H5EventData>() {
            });
        // Only track is acted on; messages of any other type are parsed and then dropped.
        switch (type) {
            case "track":
                if (null != h5EventData) {
                    // 标记事件来自 H5
                    h5EventData.getEventData().put(AppEventKey.FROM_H5, String.valueOf(true));
                    String projectName =
                        (String) h5EventData.getEventData().get(AppEventKey.PROJECT_NAME);
                    if (!StringUtils.isEmpty(projectName) && ProjectConfigManager.getInstance()
                        .hasConfig(projectName)) {
                        // The event name is taken out of the map so it is passed on its own and
                        // does not appear again in the JSON payload.
                        String eventName =
                            (String) h5EventData.getEventData().remove(AppEventKey.EVENT_NAME);
                        EventManager.getInstance()
                            .addEvent(projectName, eventName, JsonUtils.mapToJson(h5EventData.getEventData()),
                                h5EventData.getPriorityValue());
                    } else {
                        // The original, possibly empty, name is kept in the payload for diagnosis;
                        // an empty name is then replaced by the stored project name so the event
                        // still has a project to be filed under.
                        h5EventData.getEventData().put("$invalid_project_name", projectName);
                        if (StringUtils.isEmpty(projectName)) {
                            projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
                        }
                        EventManager.getInstance().addDefaultEvent(projectName, "$AppSDKInvalidProject",
                            JsonUtils.mapToJson(h5EventData.getEventData()));
                    }
                }
                break;
            default:
                break;
        }
    }
}
