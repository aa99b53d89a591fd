/*
 * Looks up strings by resource name and builds the broadcast action for WeChat pay results.
 */
package com.evdavan.pay.common;

import android.content.Context;

import com.evdavan.sdk.common.ResourceUtils;

/**
 * The pay screens' strings, by name, and the action of the WeChat pay result broadcast.
 */
public class PayStringUtil {
    public static String getString(Context context, String name) {
        return ResourceUtils.getString(context, name);
    }

    /** The action WXPayEntryActivity broadcasts WeChat's pay result under; PaymentFragment hears it. */
    public static String getPayResultAction(Context context) {
        // Prefixed with the package name, so for package a.b the action is
        // a.b.evdavan.pay.WX_PAY_RESULT and differs between apps that use the pay SDK.
        return context.getPackageName() + ".evdavan.pay.WX_PAY_RESULT";
    }
}
