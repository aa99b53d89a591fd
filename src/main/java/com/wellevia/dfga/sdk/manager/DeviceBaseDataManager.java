/*
 * Gathers device metrics into one shared map of short keys to string values, and drives a timer
 * that periodically asks the event generator for a device-info event. collectDeviceInfo fills the
 * static keys once, while the map is still empty, and refreshes the dynamic keys on every call; it
 * returns the singleton's own map instance. setExtraData supplies up to ten caller-defined pairs
 * that are embedded as JSON under one key and can override the frame rate. restartCollectTimer
 * combines the configured send interval with a caller period, replaces any earlier scheduler, and
 * starts or stops frame rate monitoring to match.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.CpuUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.FpsMonitor;
import com.wellevia.dfga.sdk.utils.GlInfoProvider;
import com.wellevia.dfga.sdk.utils.HookDetector;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryUtils;
import com.wellevia.dfga.sdk.utils.PackageUtils;
import com.wellevia.dfga.sdk.utils.ProxyUtils;
import com.wellevia.dfga.sdk.utils.StorageUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 设备基准性能数据采集 包括：磁盘存储，电池温度，电池容量，CPU 个数，型号，显卡，架构，剩余内存，内存总和，可用内存总和
 */
public class DeviceBaseDataManager {

    /**
     * 设备基准数据
     */
    private final Map deviceBaseData = new HashMap<>();

    /**
     * 透传额外的数据
     */
    private final LinkedHashMap extraData = new LinkedHashMap<>();
    /**
     * Replaced on each accepted restartCollectTimer call; the previous scheduler is shut down
     * first.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Time of the last restartCollectTimer call, used to drop calls that come less than one second
     * apart.
     */
    private long lastTrackTime = 0L;

    /**
     * The instance is created through the holder class on the first call.
     */
    public static DeviceBaseDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 动态数据每次读取都会变化，实时获取
     *
     * @param context 上下文
     */
    private void collectDynamicInfo(final Context context) {

        // Dynamic keys are overwritten on every call, so they reflect the latest read.
        deviceBaseData.put("ummr", String.valueOf(MemoryUtils.getUsedMemory(context)));
        deviceBaseData.put("fmmr", String.valueOf(MemoryUtils.getFreeMemory(context)));
        deviceBaseData.put("ammr", String.valueOf(MemoryUtils.getTotalMemory()));
        deviceBaseData.put("iammr", "NULL");

        // Battery percent is scaled to a fraction with four decimals, so 85 becomes 0.8500; the
        // default locale decides the decimal separator.
        deviceBaseData.put("rtbatt", String.format(Locale.getDefault(), "%.4f", DeviceInfoUtils.getBatteryLevel(context) / 100d));
        deviceBaseData.put("chg", DeviceInfoUtils.isCharging(context) ? "1" : "0");
        deviceBaseData.put("temp", String.valueOf(DeviceInfoUtils.getBatteryTemperature(context)));
        deviceBaseData.put("voltage", String.valueOf(DeviceInfoUtils.getBatteryVoltage(context)));
        deviceBaseData.put("current", String.valueOf(DeviceInfoUtils.getBatteryCurrent(context)));
        // Total bytes received since boot, converted to MiB with two decimals: 10485760 bytes
        // gives 10.00.
        deviceBaseData.put("tnf", String.format(Locale.getDefault(), "%.2f", TrafficStats.getTotalRxBytes() / 1024.0 / 1024.0));
        deviceBaseData.put("fps", String.valueOf(FpsMonitor.getInstance().getFps()));
        deviceBaseData.put("cutlz", String.format(Locale.getDefault(), "%.2f", CpuUtils.getCpuUsage()));
        deviceBaseData.put("mutlz", String.format(Locale.getDefault(), "%.2f", MemoryUtils.getMemoryUsage(context)));
        // setExtraData only replaces extraData with non-empty content, so once it is set the extra
        // key is written on every later collection.
        if (!extraData.isEmpty()) {
            // 额外传参数据
            deviceBaseData.put("extra", JsonUtils.toJson(extraData));
        }
        deviceBaseData.put("osst", String.valueOf(SystemInfoUtils.getOsStartTime()));

        // 两项代理检测的组合：仅第一项为 1，仅第二项为 2，两项都有为 3，都没有为 0
        String nwproxy;
        if (ProxyUtils.isProxySet() && !ProxyUtils.isVpnActive(context)) {
            nwproxy = "1";
        } else if (ProxyUtils.isVpnActive(context) && !ProxyUtils.isProxySet()) {
            nwproxy = "2";
        } else if (ProxyUtils.isProxySet() && ProxyUtils.isVpnActive(context)) {
            nwproxy = "3";
        } else {
            nwproxy = "0";
        }
        deviceBaseData.put("nwproxy", nwproxy);
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and any changes they make
     * show up here.
     */
    public Map getDeviceBaseData() {
        return deviceBaseData;
    }

    /**
     * 静态数据只读取一次即可
     *
     * @param context 上下文
     */
    private void collectStaticInfo(final Context context) {

        // This emptiness test is the run-once guard. Static and dynamic keys share the map, so
        // after the first collectDeviceInfo the map is never empty and none of these values,
        // including disk sizes, are read again.
        if (deviceBaseData.isEmpty()) {

            deviceBaseData.put("udisk", String.valueOf(StorageUtils.getUsedDiskSize()));
            deviceBaseData.put("fdisk", String.valueOf(StorageUtils.getFreeDiskSize()));

            deviceBaseData.put("bth", DeviceInfoUtils.isBluetoothEnabled(context) ? "1" : "0");
            deviceBaseData.put("ssc", String.valueOf(DeviceInfoUtils.getScreenSize(context)));
            deviceBaseData.put("prox", DeviceInfoUtils.hasProximitySensor(context) ? "1" : "0");
            deviceBaseData.put("step", DeviceInfoUtils.hasStepCounter(context) ? "1" : "0");
            deviceBaseData.put("acclrm", DeviceInfoUtils.hasAccelerometer(context) ? "1" : "0");
            deviceBaseData.put("gyro", DeviceInfoUtils.hasGyroscope(context) ? "1" : "0");
            deviceBaseData.put("mag", DeviceInfoUtils.hasMagneticSensor(context) ? "1" : "0");
            deviceBaseData.put("facid", DeviceInfoUtils.hasFaceUnlock(context) ? "1" : "0");
            deviceBaseData.put("tchid", DeviceInfoUtils.hasFingerprint(context) ? "1" : "0");
            deviceBaseData.put("torch", DeviceInfoUtils.hasFlashlight(context) ? "1" : "0");

            // If any one of the four checks reports true, the flag is set to 1.
            if (HookDetector.hasXposedInStackTrace()
                    || HookDetector.hasXposedClass()
                    || HookDetector.hasXposedPackage()
                    || HookDetector.hasHookedMethods()) {
                deviceBaseData.put("xposed", "1");
            } else {
                deviceBaseData.put("xposed", "0");
            }
            // 微信（海外为Facebook）是否安装
            String wechatPkg = "com.facebook.katana";
            // Needs setDfgaConfig to have run. The access type only separates MAIN_LAND from every
            // other value when choosing which package is checked.
            if (ConfigManager.getDfgaConfig().accessType.equals(AccessType.MAIN_LAND)) {
                wechatPkg = "com.tencent.mm";
            }
            deviceBaseData.put("wca", PackageUtils.isPackageInstalled(context, wechatPkg) ? "1" : "0");

            // QQ（海外为GooglePlay）是否安装
            String pkgName = "com.android.vending";
            if (ConfigManager.getDfgaConfig().accessType.equals(AccessType.MAIN_LAND)) {
                pkgName = "com.tencent.mobileqq";
            }
            deviceBaseData.put("qqa", PackageUtils.isPackageInstalled(context, pkgName) ? "1" : "0");

            // Fixed at 0; no check is made for this key.
            deviceBaseData.put("wba", "0");
            // The stored value defaults to NULL. The GL query runs only when
            // StringUtils.isEmptyOrNull accepts the stored value.
            String gpuInfo = PreferenceHelper.getString(context, "preference_gpu_info", "NULL");
            if (StringUtils.isEmptyOrNull(gpuInfo)) {
                // 未缓存时实时读取
                gpuInfo = String.format(Locale.getDefault(), "%s %s", GlInfoProvider.getGlVendor(), GlInfoProvider.getGlRenderer());
            }
            deviceBaseData.put("gpu", gpuInfo);
            deviceBaseData.put("gapi", GlInfoProvider.getGlVersion());
            deviceBaseData.put("vmsz", "NULL");

            String cpuInfo = PreferenceHelper.getString(context, "preference_cpu_info", "NULL");
            if (StringUtils.isEmptyOrNull(cpuInfo)) {
                // 未缓存时实时读取
                cpuInfo = CpuUtils.getCpuName();
            }
            deviceBaseData.put("cpu", cpuInfo);
            deviceBaseData.put("cpuc", String.valueOf(CpuUtils.getCoreCount()));
            deviceBaseData.put("cmfr", CpuUtils.getCpuVendor());
            // Build.CPU_ABI is the primary ABI that the platform reports.
            deviceBaseData.put("cpua", Build.CPU_ABI);

            deviceBaseData.put("oslt", String.valueOf(SystemInfoUtils.getOsLaunchTime()));
            deviceBaseData.put("osat", String.valueOf(SystemInfoUtils.getOsActiveTime(context)));
        }
    }

    /**
     * Null or empty input is ignored and the previous extras stay. Any other input replaces them
     * completely.
     */
    public void setExtraData(Map map) {
        if (map != null && !map.isEmpty()) {
            extraData.clear();
            // Sorting before the cut decides which ten entries survive: with twelve keys, the
            // first ten in case-insensitive order are kept and the last two are dropped.
            // Collections.sort is stable, so keys that are equal ignoring case keep their input
            // order.
            List<Map.Entry<String, String>> sortedList = new ArrayList(map.entrySet());
            // 按key排序，忽略大小写
            Collections.sort(sortedList, new Comparator<Map.Entry<String, String>>() {
                public int compareEntries(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                    String key1 = entry1.getKey();
                    String key2 = entry2.getKey();
                    return key1.compareToIgnoreCase(key2);
                }

                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return this.compareEntries(o1, o2);
                }
            });
            List<Map.Entry<String, String>> extDeviceData = sortedList.subList(0, Math.min(sortedList.size(), 10)); // 最多收集10个扩展设备参数
            for (Map.Entry entry : extDeviceData) {
                extraData.put((String) entry.getKey(), (String) entry.getValue());
                // A key matching FPS in any case overrides the collected frame rate only when its
                // value is one parseLong accepts; otherwise the entry is kept as extra data and
                // self-collection continues.
                if (((String) entry.getKey()).toUpperCase().equals("FPS")) {
                    try {
                        long fps = Long.parseLong((String) entry.getValue());
                        // 外部传入帧率时，关闭自采集
                        FpsMonitor.getInstance().stop();
                        FpsMonitor.getInstance().setFps(fps);
                    } catch (NumberFormatException e) {
                        Logger.d("---DeviceBaseDataInfoManager---:setExtraData invalid fps:" + entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Debounce: a call within 1000 ms of the previous one is ignored but still moves lastTrackTime
     * forward. With calls at t, t+600 and t+1200 ms, only the first takes effect, because each gap
     * is 600 ms.
     */
    public void restartCollectTimer(final Context context, int period) {
        Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer: period:" + period);

        if (lastTrackTime != 0 && System.currentTimeMillis() - lastTrackTime < 1000) {
            Logger.d("---DeviceBaseDataInfoManager---:trackDeviceBaseInfoEvent frequently");
            lastTrackTime = System.currentTimeMillis();
            return;
        }
        lastTrackTime = System.currentTimeMillis();

        // 结束旧的定时器
        if (scheduler != null) {
            // shutdownNow interrupts the old periodic task, so the old timer does not keep firing
            // alongside the new one.
            scheduler.shutdownNow();
        }

        int dbdSentInterval = ConfigManager.getDeviceSendInterval(context);
        int finalPeriod = computeFinalPeriod(dbdSentInterval, period);
        if (finalPeriod > 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A tick that fires while the app is in the background is skipped, not
                    // deferred; the schedule itself keeps running.
                    if (AppLifecycleManager.getInstance().isInBackground()) { // 判断当前进程是否在后台运行
                        Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer: running in background");
                        return;
                    } else {
                        Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer generate event");
                        // 生成设备基础信息事件
                        EventGenerator.getInstance().generateDeviceBaseInfoEvent(context);
                    }
                }
            };
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // With an initial delay of 0, the first event is generated at once and then every
            // finalPeriod seconds.
            scheduler.scheduleAtFixedRate(runnable, 0, finalPeriod, TimeUnit.SECONDS);
            // Frame rate sampling is tied to the timer: it starts here when a period is active and
            // stops below when none is.
            FpsMonitor.getInstance().start();
        } else {
            FpsMonitor.getInstance().stop();
            Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer finalPeriod" + ":" + finalPeriod + ", DbdSentInterval:" + dbdSentInterval + ", period:" + period);
        }
    }

    /**
     * Worked cases: a config value of 0 or less wins outright (config -1, caller 20 gives -1).
     * Otherwise a negative caller period wins (30, -1 gives -1). A positive caller period is
     * floored at 5 (30, 2 gives 5). A caller period of 0 falls back to the config value floored at
     * 5 (3, 0 gives 5; 30, 0 gives 30).
     */
    private int computeFinalPeriod(int clientIntervalPeriod, int gmPeriod) {
        int DbdSentInterval = clientIntervalPeriod;
        int finalPeriod = gmPeriod;
        if (DbdSentInterval <= 0) { // 配置的间隔不大于0时直接使用
            finalPeriod = DbdSentInterval;
        } else if (gmPeriod < 0) {
            finalPeriod = gmPeriod;
        } else if (gmPeriod > 0) { // 不小于5s
            finalPeriod = Math.max(gmPeriod, 5);
        } else { // 未传入时间，则使用配置的间隔,并且不小于 5s
            finalPeriod = Math.max(DbdSentInterval, 5);
        }
        return finalPeriod;
    }

    /**
     * Static keys are filled only on the first call, while the map is still empty; dynamic keys
     * are then refreshed on top of them.
     */
    public Map collectDeviceInfo(final Context context) {
        // 获取静态和动态的设备相关数据
        collectStaticInfo(context);
        collectDynamicInfo(context);
        return deviceBaseData;
    }

    /**
     * The holder's class initializer creates the instance once, under the JVM's
     * class-initialization locking, the first time getInstance touches it.
     */
    private abstract static class SingletonHolder {
        private static final DeviceBaseDataManager INSTANCE = new DeviceBaseDataManager();
    }
}
