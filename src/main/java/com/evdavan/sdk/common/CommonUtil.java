/*
 * Constants and thin wrappers for the login SDK's reports. The common parameters come from the pay
 * SDK's CommonParams, and strings come from ResourceUtils by name.
 */
package com.evdavan.sdk.common;

import android.content.Context;

import com.evdavan.pay.common.CommonParams;

import java.util.HashMap;

/**
 * Keys and values shared by the login SDK's event reports.
 */
public class CommonUtil {
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_REASON = "reason";
    public static final String TYPE_PHONE = "phone";

    /** The device and app parameters every report carries; the caller may add to the map. */
    public static HashMap<String, String> getCommonParams(Context context) {
        return CommonParams.getCommonParams(context);
    }

    public static String getStringResource(Context context, String name) {
        // A name the app lacks gives "".
        return ResourceUtils.getString(context, name);
    }
}
