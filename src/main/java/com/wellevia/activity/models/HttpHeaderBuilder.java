/*
 * Builds one JSON object of device, app and channel details and keeps it for reuse. getInstance
 * returns the single builder. The first getHeader call with a non-null context builds the object,
 * and each later call with a non-null context returns that same cached object. Because of this,
 * channelId and mediaId passed on later calls have no effect. Callers share one mutable
 * JSONObject, so a change made through one reference is visible through all of them.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetworkInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeaderBuilder {
    /**
     * Null until the first getHeader call with a non-null context. Nothing in this class resets
     * it.
     */
    private JSONObject cachedHeader;

    /**
     * INSTANCE is created when the JVM first initializes this nested class, which happens on the
     * first getInstance call. Class initialization guarantees that this creation runs only once.
     */
    private static class InstanceHolder {
        private static final HttpHeaderBuilder INSTANCE = new HttpHeaderBuilder();
    }

    public static HttpHeaderBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HttpHeaderBuilder() {
    }

    /**
     * A null context returns null without touching the cache, so a later call that passes a
     * context still builds and caches the header.
     */
    public JSONObject getHeader(Context context, String channelId, String mediaId) {
        if (context == null) {
            return null;
        }
        if (this.cachedHeader == null) {
            this.cachedHeader = buildHeader(context, channelId, mediaId);
        }
        return this.cachedHeader;
    }

    private JSONObject buildHeader(Context context, String channelId, String mediaId) {
        JSONObject header = new JSONObject();
        try {
            header.put("deviceLanguage", NetworkInfoUtils.getLocaleTagFromList());
            header.put("net", NetworkInfoUtils.getNetworkType(context));
            header.put("totalMemory", DeviceInfoUtils.getTotalMemoryString(context));
            header.put("memory", DeviceInfoUtils.getAvailableMemoryString(context));
            header.put("simOperatorCode", NetworkInfoUtils.getSimOperator(context));
            header.put("appVersion", NetworkInfoUtils.getAppVersionName(context));
            header.put("deviceModel", Build.MODEL);
            header.put("deviceTimeZone", NetworkInfoUtils.getTimeZoneOffsetHours());
            // This key is always given an empty string here.
            header.put("iosIdfa", "");
            header.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            header.put("packageName", context.getPackageName());
            header.put("phoneSystemVersion", Build.VERSION.RELEASE);
            header.put("sdkVersion", "1.52.0");
            header.put("ndid", DeviceAppInfo.getDeviceUuid(context));
            // An empty or null channelId falls back to ChannelUtils.getChannelId(). In the same
            // way, an empty mediaId falls back to getSubChannelId() on the next line.
            header.put("channelId", TextUtils.isEmpty(channelId) ? ChannelUtils.getChannelId() : channelId);
            header.put("mediaId", TextUtils.isEmpty(mediaId) ? ChannelUtils.getSubChannelId() : mediaId);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("createHttpHeader JSONException e =");
            sb.append(e.getMessage());
            Logger.e(sb.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("createHttpHeader Exception e =");
            sb.append(e.getMessage());
            Logger.e(sb.toString());
        }
        return header;
    }
}
