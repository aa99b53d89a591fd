/*
 * Collects device, network and process facts for reporting, each as a string. Most getters catch
 * any exception, log it and fall back to the literal "NULL". They also pass their result through
 * nullIfEmpty, so an empty or null value becomes "NULL" as well. Privacy mode from ConfigManager2
 * short-circuits the IP and OAID lookups to "NULL". getWifiSsid depends on getNetworkType,
 * getRandomIdWithUuid on getOldDeviceUuid, and isRooted on SystemPropertyReader.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.dfga.sdk.app.utils.HashUtils;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.dfga.sdk.manager.PreferenceHelper;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.wellevia.framework.base.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

public abstract class DeviceInfo {

    /**
     * Reads the country from the context's resource configuration rather than from the default
     * locale.
     */
    public static String getCountry(Context context) {
        String country = "NULL";
        try {
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().locale;
            country = locale.getCountry();
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(country);
    }

    /**
     * 平台标识
     */
    public static String getPlatformId() {
        // The value is fixed at "2" for every call.
        String platformId = "NULL";
        try {
            platformId = String.valueOf(2);
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return platformId;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        String model = "NULL";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(model);
    }

    /**
     * 制造厂商(手机)
     */
    public static String getManufacturer() {
        String manufacturer = "NULL";
        try {
            manufacturer = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(manufacturer);
    }

    /**
     * 系统版本
     */
    public static String getOsVersion() {
        String osVersion = "NULL";
        try {
            osVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(osVersion);
    }

    public static String getSimOperatorName(Context context) {
        String SimOperatorName = "NULL";
        //使用Telephony-manager获得运营商信息
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // Three operator codes share one fixed name and two other codes each have their own;
            // any other code falls back to the name reported by TelephonyManager. A missing
            // telephony service throws inside the try and leaves "NULL".
            if (mTelephonyManager.getSimOperator().equals("46000") || mTelephonyManager
                    .getSimOperator().equals("46002") || mTelephonyManager.getSimOperator()
                    .equals("46007")) {
                //中国移动
                SimOperatorName = "中国移动";
            } else if (mTelephonyManager.getSimOperator().equals("46001")) {
                //中国联通
                SimOperatorName = "中国联通";
            } else if (mTelephonyManager.getSimOperator().equals("46003")) {
                //中国电信
                SimOperatorName = "中国电信";
            } else {
                SimOperatorName = mTelephonyManager.getSimOperatorName();
            }
        } catch (Exception e) {
            Logger.w(e.toString());
        }

        return nullIfEmpty(SimOperatorName);
    }

    /**
     * Joins the default language and the resource country with a hyphen, so "en" and "US" give
     * "en-US". A null context yields the language alone, and a failed country lookup makes the
     * result end in "-NULL".
     */
    public static String getLanguageAndCountry(Context context) {
        StringBuilder language = new StringBuilder();
        language.append(Locale.getDefault().getLanguage());
        if (context != null) {
            language.append("-").append(getCountry(context));
        }
        return nullIfEmpty(language.toString());
    }

    public static String getBoard() {
        String board = "NULL";
        try {
            board = Build.BOARD;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(board);
    }

    /**
     * 手机品牌
     */
    public static String getBrand() {
        // Unlike the other Build getters, the value is returned without the nullIfEmpty check.
        try {
            return Build.BRAND;
        } catch (Exception e) {
            Logger.w(e.toString());
            return "NULL";
        }
    }

    /**
     * Return时间戳(1970.1.1到现在的毫秒数目)
     */
    public static long getCurrentTimeMillis() {
        // Gives the same epoch milliseconds as System.currentTimeMillis(), read through a fresh
        // Calendar.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    /**
     * @param pattern 自定义格式
     * @return 按 pattern 格式化的当前时间
     */
    public static String formatTime(String pattern) {
        // Locale.US keeps the digits and month names the same whatever the device locale is; a new
        // formatter is built on every call.
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getCurrentTimeString() {
        return formatTime("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * 屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        String size = "NULL";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Width and height come from the default display's metrics, giving a value such as
            // "1080x2340".
            size = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(size);
    }

    /**
     * 返回SIM运营商信息( MCC+MNC 数字形式)
     */
    public static String getSimOperator(Context context) {
        String operator = "NULL";
        try {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The numeric MCC+MNC string is returned as is; an empty result becomes "NULL".
            operator = tmgr.getSimOperator();
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(operator);
    }

    /**
     * 获取WiFi对应的SSID
     */
    public static String getWifiSsid(Context context) {
        String wifiSsid = "NULL";

        if (context != null) {
            // The SSID is read only when getNetworkType reports something other than "no". That
            // method also returns "no" for unmatched or roaming mobile subtypes and for network
            // types other than Wi-Fi and mobile.
            String con_type = getNetworkType(context);
            if (!TextUtils.equals(con_type, "no")) {
                try {
                    WifiManager wifi = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        WifiInfo info = wifi.getConnectionInfo();
                        if (info != null) {
                            String ssid = info.getSSID();
                            // Android wraps a UTF-8 SSID in double quotes. Only a value longer
                            // than two characters that starts and ends with a quote is unwrapped,
                            // so "\"Home\"" becomes "Home".
                            if (ssid.length() > 2 && ssid.charAt(0) == '\"'
                                    && ssid.charAt(ssid.length() - 1) == '\"') {
                                wifiSsid = ssid.substring(1, ssid.length() - 1);
                            } else {
                                wifiSsid = ssid;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.w(e.toString());
                }
                // This path returns without nullIfEmpty, so an empty SSID stays empty.
                return normalizeSsid(wifiSsid);// 错误值校正
            }
        }
        return nullIfEmpty(wifiSsid);
    }

    public static String normalizeSsid(String psWifiAddress) {
        // Matches the placeholder "<unknown ssid>" in any letter case and replaces it with "NULL";
        // every other value passes through unchanged.
        if (TextUtils.equals("<unknown ssid>", psWifiAddress.toLowerCase())) {
            psWifiAddress = "NULL";
        }
        return psWifiAddress;
    }

    /**
     * 获取平台设备 uuid
     */
    public static String getDeviceUuid(Context context) {
        // The result goes through nullIfEmpty but there is no catch, so an exception from
        // DeviceUtils reaches the caller.
        return nullIfEmpty(DeviceUtils.getDeviceUUID(context));
    }

    /**
     * 获取旧版设备 uuid
     */
    public static String getOldDeviceUuid(Context context) {
        String oldDeviceUuid = "NULL";
        try {
            oldDeviceUuid = DeviceUtilsExtra.getOldDeviceUUID(context);
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(oldDeviceUuid);
    }

    /**
     * 获取设备 dfga udid，"NULL" 参数按空串传入
     */
    public static String getDfgaUdid(Context context, String deviceUUid, String deviceId) {
        String dfgaUdid = "NULL";
        try {
            // The "NULL" placeholder used elsewhere in this class is turned back into an empty
            // string before it reaches DeviceUtils, and the result is returned without
            // nullIfEmpty.
            if ("NULL".equals(deviceId)) {
                deviceId = "";
            }
            if ("NULL".equals(deviceUUid)) {
                deviceUUid = "";
            }
            dfgaUdid = DeviceUtils.getDfgaUdid(context, deviceUUid, deviceId);
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return dfgaUdid;
    }

    /**
     * 由时间戳与随机数生成随机 id
     */
    public static String getRandomId(Context context) {
        String randomId = "NULL";
        Random random = new Random();
        try {
            // The long timestamp and the int are added numerically before hashing, so a time of
            // 1000 and a random value of 5 hash "1005".
            randomId = HashUtils.hash(String.valueOf(System.currentTimeMillis() + random.nextInt()));
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(randomId);
    }

    /**
     * 由旧版设备 uuid、时间戳与随机数生成随机 id
     */
    public static String getRandomIdWithUuid(Context context) {
        String randomId = "NULL";
        Random random = new Random();
        try {
            // Here the leading String makes + concatenate, so uuid "ab", time 1000 and random
            // value 5 hash "ab10005". A failed uuid lookup contributes the text "NULL".
            randomId = HashUtils
                    .hash(getOldDeviceUuid(context) + System.currentTimeMillis() + random.nextInt());
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return nullIfEmpty(randomId);
    }

    /**
     * 开启的文件数量
     */
    public static String getOpenFileCount() {
        int fdCount = -1;
        // Each entry under /proc/<pid>/fd is one open descriptor of this process.
        File fdDir = new File("/proc/" + Process.myPid() + "/fd");
        // listFiles returns null when the directory cannot be listed, which leaves fdCount at -1.
        File[] files = fdDir.listFiles();

        if (files != null) {
            fdCount = files.length;
        }
        // The ternary mixes int and String, so it boxes to Object before String.valueOf; a failed
        // listing gives "NULL".
        return String.valueOf(fdCount != -1 ? fdCount : "NULL");
    }

    /**
     * 获取进程的线程数
     */
    public static String getThreadCount() {
        return readProcStatusField("Threads");
    }

    /**
     * 获取进程虚拟内存大小
     */
    public static String getVmSize() {
        return readProcStatusField("VmSize");
    }

    /**
     * 获取文件最大的描述符
     */
    public static String getMaxOpenFiles() {
        // Stays "NULL" when no row matches or the file cannot be read.
        String maxOpenFiles = "NULL";
        try {
            try (RandomAccessFile reader = new RandomAccessFile(
                    "/proc/" + Process.myPid() + "/limits",
                    "r")) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("Max open files")) {
                        // Splitting on whitespace turns "Max open files 1024 4096 files" into
                        // tokens in which index 3 is the soft limit, "1024".
                        String[] parts = line.split("\\s+");
                        maxOpenFiles = parts[3];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(e.toString());
        }
        return maxOpenFiles;
    }

    /**
     * 线程最大数
     */
    public static String getThreadsMax() {
        // The whole value sits on the first line; an empty file or an IOException gives "NULL".
        try (RandomAccessFile reader = new RandomAccessFile("/proc/sys/kernel/threads-max", "r")) {
            String line = reader.readLine();
            if (line != null) {
                return line;
            }
        } catch (IOException e) {
            Logger.w(e.toString());
        }
        return "NULL";
    }

    /**
     * 获取IP地址
     */
    public static String getIpAddress() {
        // Privacy mode returns the placeholder before any interface is enumerated.
        if (ConfigManager2.getInstance().isPrivacyMode()) {
            return "NULL";
        }

        String ip = "NULL";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                // Interfaces other than wlan0 and eth0 are skipped entirely.
                if (!intf.getDisplayName().equals("wlan0") && !intf.getDisplayName().equals("eth0")) {
                    continue;
                }
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    boolean isIPv4 = addr instanceof Inet4Address;
                    // Loopback and link-local addresses are skipped. An IPv4 address returns at
                    // once, while a non-IPv4 address is stored in ip and overwritten by any later
                    // match, so the last such address becomes the fallback.
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        ip = addr.getHostAddress();
                        // 找到 IPv4 地址立即返回
                        if (isIPv4) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(e.toString());
        }

        // The result is logged only when no IPv4 address returned early.
        Logger.w("ip = " + ip);

        return nullIfEmpty(ip);
    }

    /**
     * 是否有ROOT权限
     * ro.secure 为 0 或存在 su 文件时视为已 ROOT
     */
    public static boolean isRooted() {
        // SystemPropertyReader returns null when the lookup fails, and the constant-first equals
        // handles that by moving on to the file checks.
        String ro = SystemPropertyReader.getInstance().getSystemProperty("ro.secure");
        if ("0".equals(ro)) {
            return true;
        }
        String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        // The first existing path returns true; if none exists the result is false.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        String strNetworkType = "no";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Wi-Fi becomes "wifi". For mobile, non-roaming LTE is "4G"; UMTS, HSDPA or
                // non-roaming EVDO_0 is "3G"; and GPRS, EDGE or non-roaming CDMA is "2G". Every
                // other case keeps "no", including roaming LTE, a missing active network and any
                // caught exception.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subType = networkInfo.getSubtype();
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager
                            .isNetworkRoaming()) {
                        strNetworkType = "4G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                            || subType == TelephonyManager.NETWORK_TYPE_HSDPA || (subType
                            == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager
                            .isNetworkRoaming())) {
                        strNetworkType = "3G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE || (subType
                            == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager
                            .isNetworkRoaming())) {
                        strNetworkType = "2G";
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(e.toString());
        }

        return strNetworkType;
    }

    private static String readProcStatusField(String fieldName) {
        // Defaults to "NULL" when the file has no matching line or cannot be read.
        String status = "NULL";
        try {
            try (RandomAccessFile reader = new RandomAccessFile(
                    "/proc/" + Process.myPid() + "/status",
                    "r")) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(fieldName)) {
                        // The trimmed line is split on ":" and the second token is returned, so
                        // "Threads:\t42" yields "\t42" with its leading tab. The first line that
                        // contains fieldName anywhere wins.
                        status = line.trim().split(":")[1];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(e.toString());
        }
        return status;
    }

    private static String nullIfEmpty(String stat) {
        // Maps both null and "" to the "NULL" placeholder used throughout this class.
        if (TextUtils.isEmpty(stat)) {
            stat = "NULL";
        }
        return stat;
    }

    /**
     * User identifier for Advertising
     */
    public static String getAdId(Context context) {
        String adId =
                PreferenceHelper.getString(context, "preference_ad_id", "NULL");
        // When CallSiteInfo judges the stored ad id invalid, CacheUtils is asked for one instead.
        if (CallSiteInfo.isInvalidId(adId)) {
            adId = CacheUtils.getAdid(context);
        }

        return nullIfEmpty(adId);
    }

    /**
     * 获取 af_id
     */
    public static String getAfId(Context context) {
        // Only the stored preference is read; there is no fallback source.
        String AfId =
                PreferenceHelper.getString(context, "preference_af_id", "NULL");
        return nullIfEmpty(AfId);
    }

    /**
     * 获取OAID
     */
    public static String getOaid(Context context) {
        // Privacy mode suppresses the OAID before DeviceUtils is consulted.
        if (ConfigManager2.getInstance().isPrivacyMode()) {
            return "NULL";
        }

        return nullIfEmpty(DeviceUtils.getOAID(context));
    }

    public static String getMiitVaid(Context context) {
        // Returned as given, without nullIfEmpty.
        return DeviceUtilsExtra.getMiitVAID(context);
    }
}
