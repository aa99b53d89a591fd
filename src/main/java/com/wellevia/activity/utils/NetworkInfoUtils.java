/*
 * Reports locale, carrier, app-version, time-zone and network-type values as strings for the
 * current device. Each method reads the platform state it needs on every call and keeps no state.
 * Failures or missing services give "" where the code checks for them.
 */
package com.wellevia.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

public class NetworkInfoUtils {
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        // Joins the JVM default locale's language and country, for example "zh-CN". If there is no
        // country the result ends in "-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 获取运营商
     */

    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Returns the network operator's display name. That can be an empty string, for
            // example when no network is registered.
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }

    /**
     * 获取sim卡 营运商信息
     */

    @SuppressLint("HardwareIds")
    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        if (telephonyManager != null) {
            // getSimOperator gives the SIM's numeric MCC+MNC code. Null and empty values are both
            // normalized to "".
            simOperator = telephonyManager.getSimOperator();
        }
        if (TextUtils.isEmpty(simOperator)) {
            return "";
        } else {
            return simOperator;
        }
    }

    public static String getLocaleTagFromList() {
        // Uses the first entry of the system locale list rather than Locale.getDefault, so it can
        // differ from getLocaleTag.
        Locale locale = LocaleList.getDefault().get(0);
        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return "";
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a missing package, is logged and gives "".
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.e("getAppVersionName Exception e = " + e.getMessage());
        }
        return "";
    }

    public static String getTimeZoneOffsetHours() {
        Calendar calendar = Calendar.getInstance();
        long nowInMillis = calendar.getTimeInMillis();
        // Subtracts the raw zone offset in milliseconds, ZONE_OFFSET, which excludes daylight
        // saving. The difference computed below is therefore that offset.
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        long timeInMillis = calendar.getTimeInMillis();

        // Integer division truncates toward zero. For example +5:30 is 19 800 000 ms, which gives
        // 5 and returns "+5", and -3:30 returns "-3".
        Long hour = (nowInMillis - timeInMillis) / (1000 * 3600);
        Logger.d(String.valueOf(hour.intValue()));
        // A zero offset is printed as "+0".
        if (hour.intValue() >= 0) {
            return String.valueOf("+" + String.valueOf(hour.intValue()));
        } else {
            return String.valueOf(hour.intValue());
        }
    }

    public static String getNetworkType(Context context) {
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return type;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return type;
        }
        // Any mobile connection is reported as "4g" whatever its generation. Wi-Fi gives "wifi",
        // and every other connection type or no active network gives "".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "4g";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return type;
    }
}
