/*
 * Collects the device, network and app values that the app SDK attaches to events, as static
 * getters that take a Context where they need one. Many getters only delegate: ids go to
 * DeviceUtils, DeviceUtilsExtra and CacheUtils, network, carrier, country and screen values go to
 * DeviceInfo, and stored ad ids go to PreferenceStore. Values read here directly catch their
 * exceptions and fall back to "", 0 or the model, so those getters do not throw when a service or
 * permission is missing. Several pairs of getters return the same value under two names.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.utils.CallSiteInfo;
import com.wellevia.dfga.sdk.utils.DeviceInfo;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.wellevia.framework.base.utils.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app values of the app SDK. Getters that read the device give "" when a value cannot
 * be read; the shared ones come from the game SDK's DeviceInfo, which gives "NULL" then.
 */
public abstract class DeviceInfoUtils {

    /**
     * The device UUID the base framework has stored, "" before its first lookup.
     */
    public static String getStoredUuid(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }

    /**
     * The stored device UUID, or the Android id while none is stored.
     */
    public static String getDeviceId(Context context) {
        // Prefers the stored UUID. While it is still empty, the Android id is used instead, which
        // can itself be "" when it cannot be read.
        String uuid = getStoredUuid(context);
        return TextUtils.isEmpty(uuid) ? getAndroidId(context) : uuid;
    }

    public static String getNewDeviceId(Context context) {
        // DeviceUtils.getDfgaUdid receives both candidate ids: the stored UUID, which may be "",
        // and the Android id, which may also be "".
        return DeviceUtils.getDfgaUdid(context, getStoredUuid(context), getAndroidId(context));
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /**
     * The advertising id the app stored, else the OAID; Base64 when encode is set.
     */
    public static String getAdId(Context context, boolean encode) {
        return encode(PreferenceStore.getAdId(context), encode);
    }

    /**
     * Reads the af id from PreferenceStore and runs it through the same optional Base64 step as
     * getAdId.
     */
    public static String getAfid(Context context, boolean encode) {
        return encode(PreferenceStore.getAfId(context), encode);
    }

    public static String getAdmonitor(Context context) {
        return CacheUtils.getAdid(context);
    }

    public static String getIdfa(Context context) {
        return DeviceUtils.getOAID(context);
    }

    public static String getVendorId(Context context) {
        return DeviceUtilsExtra.getMiitVAID(context);
    }

    public static String getAndroidId(Context context) {
        try {
            // Settings.Secure can return null or throw; either case ends as "" here.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // Without the phone-state permission, getImei throws a SecurityException; it is caught
            // below and gives "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        // getWifiInfo returns null on any failure. This method and getBssid both turn a null info
        // or a null field into "".
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getSsid(Context context) {
        return DeviceInfo.getWifiSsid(context);
    }

    /**
     * Empty, "NULL", unknown and all-zero values (such as the placeholder MAC) are invalid.
     */
    public static boolean isInvalid(String value) {
        // isInvalidId alone would accept "02:00:00:00:00:00": stripping '-', ':' and '0' leaves
        // "2", which is not empty, so that value is matched explicitly.
        return CallSiteInfo.isInvalidId(value) || "02:00:00:00:00:00".equals(value);
    }

    public static String getCountry(Context context) {
        return DeviceInfo.getCountry(context);
    }

    public static String getLanguage(Context context) {
        // The language code of the app's resource configuration, such as "en", without the region.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getTimeZone(Context context) {
        // The context is not used; the result is the ID of the JVM's default time zone, such as
        // "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceCarrier(Context context) {
        return DeviceInfo.getSimOperatorName(context);
    }

    public static String getSimOperatorName(Context context) {
        return DeviceInfo.getSimOperatorName(context);
    }

    /**
     * The SIM operator as MCC+MNC.
     */
    public static String getSimOperatorCode(Context context) {
        return DeviceInfo.getSimOperator(context);
    }

    /**
     * An alias, in the same way that getNetworkType is for getNet and getDeviceType is for
     * getBrand.
     */
    public static String getCarrierCode(Context context) {
        return getSimOperatorCode(context);
    }

    /**
     * "wifi", "4G", "3G", "2G" or "no".
     */
    public static String getNet(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    public static String getNetworkType(Context context) {
        return getNet(context);
    }

    public static String getIp() {
        return DeviceInfo.getIpAddress();
    }

    public static String getResolution(Context context) {
        return DeviceInfo.getScreenResolution(context);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Total memory in MB.
     */
    public static String getMemory(Context context) {
        return String.valueOf(MemoryUtils.totalMemoryMb(context));
    }

    /**
     * Size of the data partition in MB.
     */
    public static String getDisk() {
        // getDiskSize gives 0 when the partition cannot be read, so the result is then "0" rather
        // than an error.
        return String.valueOf(getDiskSize());
    }

    public static long getDiskSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Dividing twice by 1024 gives whole MB, truncated; for example, 64,000,000,000 bytes
            // gives 61035.
            return stat.getTotalBytes() / 1024 / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceType() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Build.DEVICE; the overload that takes a Context returns the user-set name or the model
     * instead.
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * The name the user gave the device, else the model.
     */
    public static String getDeviceName(Context context) {
        try {
            // A missing or unreadable DEVICE_NAME setting falls through to Build.MODEL.
            String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception ignored) {
        }
        return Build.MODEL;
    }

    public static String getMainBoard() {
        return Build.BOARD;
    }

    public static String getOsType() {
        return "Android";
    }

    public static String getOsVersion() {
        // Like getDeviceSys, this returns the release string, such as "13", not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceSys() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The phone number needs a permission the SDK does not ask for, so it is left empty.
     */
    public static String getPhoneNumber() {
        return "";
    }

    public static long getDeviceTime() {
        return System.currentTimeMillis();
    }

    /**
     * Crash times use getCurrentTime's local clock and format, without the server offset that
     * TimeUtil.formatTime adds.
     */
    public static String getCrashTime() {
        return getCurrentTime();
    }

    public static String getCurrentTime() {
        // A fresh SimpleDateFormat on each call means no formatter instance is shared between
        // threads; Locale.US keeps the digits ASCII whatever the device locale. The time is in the
        // local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            // Asks the application context for the Wi-Fi service; any failure, including a missing
            // service, yields null for the callers.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value, boolean encode) {
        // When encode is off, or the value is null or empty, the value passes through unencoded,
        // with null becoming "".
        if (!encode || TextUtils.isEmpty(value)) {
            return value == null ? "" : value;
        }
        // NO_WRAP keeps the text on one line with no trailing newline; for example, "abc" becomes
        // "YWJj".
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }
}
