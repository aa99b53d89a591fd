/*
 * Subclasses call attachThirdLoginInfo while building a body, to merge the project's stored login
 * fields into it.
 */
package com.wellevia.dfga.sdk.app.event.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.app.manager.UserPropertyStore;
import com.wellevia.dfga.sdk.app.net.JsonParser2;

import java.util.Map;

/**
 * An event whose body carries the third-party login info stored for its project.
 */
public abstract class ThirdLoginEvent extends BaseEvent {

    public ThirdLoginEvent(Context context, int sequence, String eventKey, int priority, int cacheMode) {
        super(context, sequence, eventKey, priority, cacheMode);
    }

    /**
     * Adds the fields of the project's stored login info to body; nothing when none is stored.
     */
    protected void attachThirdLoginInfo(String projectName, Map body) {
        // The store keeps the info per project as a JSON string.
        String json = UserPropertyStore.getInstance().getThirdUserId(projectName);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // JsonParser2 returns null on text that does not parse, so malformed stored info adds
        // nothing rather than throwing.
        Map info = (Map) JsonParser2.fromJson(json, new TypeToken<Map<String, Object>>() {
        });
        if (info != null) {
            // putAll replaces any body key that has the same name as a login field.
            body.putAll(info);
        }
    }
}
