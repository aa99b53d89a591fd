/*
 * Reads device, OS, memory and storage facts from Android system APIs and returns them as raw
 * values or as strings for reporting. Memory figures come from a fresh ActivityManager.MemoryInfo
 * snapshot on each call. Storage figures come from StatFs on the external-storage root, the data
 * directory or a given path. Most byte counts are shifted right by 20, which turns bytes into
 * whole MiB and drops any remainder. The external-storage string methods fall back to the
 * data-partition total when storage is not mounted or StatFs fails, so they never return an empty
 * string. The methods keep no state between calls.
 */
package com.wellevia.activity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * 获取手机品牌
     * @return eg: Xiaomi
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机生产公司
     * @return eg: samsung
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取可用内存大小
     * @param context
     * @return
     */
    public static String getAvailableMemoryString(Context context) {
        // Returns the MiB count from getAvailableMemoryMb as decimal text, for example 3 221 225
        // 472 bytes becomes "3072".
        return String.valueOf(DeviceInfoUtils.getAvailableMemoryMb(context));
    }

    /**
     * 获取内存大小大小
     * @param context
     * @return
     */
    public static String getTotalMemoryString(Context context){
        // Same conversion as getAvailableMemoryString, but applied to totalMem through
        // getTotalMemoryMb.
        return String.valueOf(DeviceInfoUtils.getTotalMemoryMb(context));
    }

    /**
     * 获取手机系统版本
     * @return eg: 4.1.17
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取SDK api version
     * @return eg: 19
     */
    public static int getSdkVersion() {
        // Returns Build.VERSION.SDK_INT. isAtLeastAndroid9 relies on this value.
        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch(NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA and returns its metaData bundle.
     * If the package lookup fails, the error is logged and the method returns null, so callers
     * must handle null.
     */
    private static Bundle getAppMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            return applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.toString());
        }
        return null;
    }

    public static boolean isAtLeastAndroid9() {
        // API level 28 is Android 9, so this returns true on Android 9 and every later release.
        return getSdkVersion() >= 28;
    }

    /**
     * 获取国家码
     * @param context
     * @return
     */
    public static String getCountryCode(Context context){
        Configuration configuration = context.getResources().getConfiguration();
        //获取设置的配置信息
        //国家码
        String countryCode = configuration.getLocales().get(0).getCountry();
        // If the first locale has no country, for example a plain "en", it falls back to the
        // deprecated single configuration.locale field. That can still yield "".
        if(TextUtils.isEmpty(countryCode)){
            countryCode = configuration.locale.getCountry();
        }
        return countryCode;
    }

    /**
     * 获取蓝牙名称
     * @param context
     * @return
     */
    public static List<String> getBluetoothNames(Context context){
        List<String> names = new ArrayList<>();
        // The Secure-table name is read only when the app targets an SDK below 32. The
        // System-table name is always checked. The result can hold 0, 1 or 2 entries, and both
        // entries may be the same text.
        int targetSdkVersionCode = context.getApplicationInfo().targetSdkVersion;
        if(targetSdkVersionCode < 32){
            if(!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),"bluetooth_name"))) {
                names.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
            }
        }
        if(!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(),"bluetooth_name"))) {
            names.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
        }
        return names;
    }

    /**
     * 获取语言-国家码
     * @param context
     * @return
     */
    public static String getLocaleString(Context context){
        //当前语言
        String localeLan = String.format("%s-%s", Locale.getDefault().getLanguage(), getCountryCode(context));
        // Joins the JVM default language with the configuration country from getCountryCode, for
        // example "en" and "US" give "en-US". If there is no country the result ends in "-", as in
        // "en-".
        return localeLan;
    }

    /**
     * 获取当前的内存的情况
     *
     * @param context
     * @return
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // Fills a new MemoryInfo on every call, so each public memory getter reads a separate
        // snapshot. Values taken by two separate calls may not be consistent with each other.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }


    public static String getExternalStorageTotalMb() {
        // Returns "" when primary external storage is not in the MEDIA_MOUNTED state. Any StatFs
        // failure also returns "", after it is logged.
        String sdStatus = Environment.getExternalStorageState();
        Logger.v("state = " + sdStatus);
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            return "";
        }
        File path = Environment.getExternalStorageDirectory();

        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            // Multiplies block size by block count as a long to get total bytes, then shifts right
            // by 20 for MiB. For example, 4096 × 15 728 640 = 64 GiB gives "65536".
            return String.valueOf(blockSize * blockCount >> 20);
        } catch (Exception e) {
            Logger.e("getDisk Exception e = " + e.getMessage());
        }
        return "";
    }


    public static long getDataAvailableMb() {
        // Counts only the bytes available to this app on the data partition, shifted to whole MiB.
        // Unlike the string variants, this has no try/catch around StatFs.
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        long availableBytes = statFs.getAvailableBytes();
        return availableBytes >> 20;
    }




    /**
     * 获取内存阈值
     * @param context
     * @return MB
     */
    public static long getMemoryThresholdMb(Context context){
        // threshold is the available-memory level at which the system treats memory as low. It is
        // converted here from bytes to MiB.
        return DeviceInfoUtils.getMemoryInfo(context).threshold >> 20;
    }

    /**
     * 获取内存阈值
     * @param context
     * @return MB
     */
    public static String getMemoryThresholdString(Context context){
        // Decimal text form of getMemoryThresholdMb.
        return String.valueOf(DeviceInfoUtils.getMemoryThresholdMb(context));
    }



    /**
     * 获取可用的内存
     *
     * @return 内存大小
     */
    public static long getAvailableMemoryMb(Context context) {
        // Reads availMem from a fresh snapshot, in MiB, rounded down.
        return DeviceInfoUtils.getMemoryInfo(context).availMem >> 20;
    }

    /**
     * 获取总内存
     *
     * @return 内存大小
     */
    public static long getTotalMemoryMb(Context context) {
        // Reads totalMem from a fresh snapshot, in MiB, rounded down.
        return DeviceInfoUtils.getMemoryInfo(context).totalMem >> 20;
    }

    /**
     * 获取当前包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context){
        // Returns "" for a null context. getAppMetaData and getAppVersionName pass that value
        // straight on to PackageManager.
        if(null == context){
            return "";
        }

        return context.getApplicationContext().getPackageName();
    }

    /**
     * 获取磁盘空间
     *
     * @return 磁盘空间大小
     */
    public static long getDataPartitionTotalMb() {
        // Total size of the data partition in MiB. This is the fallback used by
        // getExternalStorageTotalString and getPathTotalStorageString.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBytes = stat.getTotalBytes();
        return totalBytes >> 20;
    }

    /**
     * 获取磁盘空间
     *
     * @return 磁盘空间大小
     */
    public static String getExternalStorageTotalString() {
        // The empty string stays as a marker that storage is unmounted or that StatFs threw. The
        // check further down then replaces it with the data-partition total.
        String total = "";

        try{

            // 判断sd卡是否存在
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());

            if (sdCardExist) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // getBlockSize and getBlockCount return int, but they are stored in longs. The
                // product is therefore computed in long arithmetic and does not overflow for large
                // volumes.
                long blockSize = stat.getBlockSize();
                long blockCount = stat.getBlockCount();
                total = String.valueOf(blockSize * blockCount / 1024L / 1024L);
            }

        }catch (Exception e){
            Logger.e(e.toString());
        }


        // At this point total is either the external size in MiB or empty, and only the empty case
        // triggers the fallback.
        if(TextUtils.isEmpty(total)){
            total = Long.toString(getDataPartitionTotalMb());
        }
        return total;
    }

    /**
     *
     * 获取当前版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        if(null == context){
            return "";
        }
        String strVersionName = "";
        PackageManager manager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(context), 0);

            strVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getAppVersion NameNotFoundException e =" + e.getMessage());
        }
        return strVersionName;
    }

    /**
     * The method is synchronized, so calls on the shared class lock run one at a time. It returns
     * true only when external storage is mounted and a file named act_sdk_develop.properties
     * exists directly in its root.
     */
    public static synchronized boolean isDevelopConfigPresent() {

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        String configFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "act_sdk_develop.properties";
        File configFile = new File(configFileName);
        return configFile.exists();
    }

    /**
     * 获取指定路径的磁盘空间
     *
     * @return 磁盘空间大小
     */
    public static String getPathTotalStorageString(String storagePath) {
        String total = "";

        try{

            // 判断storage是否存在
            boolean storageExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());

            if (storageExist) {
                StatFs stat = new StatFs(storagePath);
                long blockSize = stat.getBlockSize();
                long blockCount = stat.getBlockCount();
                total = String.valueOf(blockSize * blockCount / 1024L / 1024L);
            }

        }catch (Exception e){
            Logger.e(e.toString());
        }


        // If storage is not mounted or StatFs fails on storagePath, the method returns the
        // data-partition total in MiB instead.
        if(TextUtils.isEmpty(total)){
            total = Long.toString(getDataPartitionTotalMb());
        }
        return total;
    }


    /**
     * 获取磁盘空间
     *
     * @return 磁盘空间大小
     */
    public static long getDataStorageMb(String path) {
        // Measures the data directory, the same computation as getDataPartitionTotalMb, and
        // returns whole MiB.
        File dataDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDir.getPath());

        long totalBytes = stat.getTotalBytes();
        return totalBytes >> 20;
    }

    public static String getBoard() {
        return android.os.Build.BOARD;
    }

    public static String getSupportedAbis() {
        // Arrays.toString renders the ABI array in bracketed, comma-separated form, for example
        // "[arm64-v8a, armeabi-v7a]". The order is the device's preference order.
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }


}
