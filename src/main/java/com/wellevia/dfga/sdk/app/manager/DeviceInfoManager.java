/*
 * Builds one DeviceInfo per process and refreshes it on every request, then flattens selected
 * fields into a $-prefixed property map for events. The first getDeviceInfo call fills every field
 * through initDeviceInfo, encoding the ad id and afid unless accessType is MAIN_LAND; later calls
 * reuse that object and reread the identifiers that can change or were missing. accessType is
 * shared state read on each call, so setAccessType must run before the first call if the first
 * build is to use its encoding.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.AccessType;
import com.wellevia.dfga.sdk.app.bean.DeviceInfo;
import com.wellevia.dfga.sdk.app.net.NamedThreadFactory;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.MemoryUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.dfga.sdk.app.utils.easyprotector.MonitorIndexStore;
import com.wellevia.dfga.sdk.app.utils.easyprotector.ProtectionChecker;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfoManager {
    /**
     * Created once and then mutated in place by each getDeviceInfo call; volatile publishes it,
     * while synchronized on getDeviceInfo serialises the refresh.
     */
    private volatile DeviceInfo deviceInfo;
    private AccessType accessType = AccessType.MAIN_LAND;
    private ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("DfgaDevice-Thread"));

    public static DeviceInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized DeviceInfo getDeviceInfo(final Context context) {
        if (deviceInfo == null) {
            initDeviceInfo(context, accessType != AccessType.MAIN_LAND);
        }

        // Admonitor is refetched only while it is empty, and the MAC only while
        // DeviceInfoUtils.isInvalid rejects it, so a good value found once is kept.
        if (deviceInfo != null && StringUtils.isEmpty(deviceInfo.getAdmonitor())) {
            deviceInfo.setAdmonitor(DeviceInfoUtils.getAdmonitor(context));
        }

        if (deviceInfo != null && DeviceInfoUtils.isInvalid(deviceInfo.getMac())) {
            deviceInfo.setMac(DeviceInfoUtils.getMac(context));
        }

        // Branch by region: MAIN_LAND refreshes idfa and vendor id, and any other type refreshes
        // ad id and afid with encoding on. The ad id and idfa set just below then replace the
        // values written here, with the ad id encoded only when accessType is not MAIN_LAND.
        if (accessType == AccessType.MAIN_LAND) {
            deviceInfo.setIdfa(DeviceInfoUtils.getIdfa(context));
            deviceInfo.setVendorId(DeviceInfoUtils.getVendorId(context));
        } else {
            deviceInfo.setAdId(DeviceInfoUtils.getAdId(context, true));
            deviceInfo.setAfid(DeviceInfoUtils.getAfid(context, true));
        }
        String adId = DeviceInfoUtils.getAdId(context, accessType != AccessType.MAIN_LAND);
        DeviceInfoUtils.getAfid(context, accessType != AccessType.MAIN_LAND);
        deviceInfo.setAdId(adId);
        deviceInfo.setIdfa(DeviceInfoUtils.getIdfa(context));
        deviceInfo.setAndroidId(DeviceInfoUtils.getAndroidId(context));
        deviceInfo.setDeviceName(DeviceInfoUtils.getDeviceName());
        deviceInfo.setDeviceId(DeviceInfoUtils.getDeviceId(context));
        deviceInfo.setNewDeviceId(DeviceInfoUtils.getNewDeviceId(context));
        // CPU and GPU info come from stored preferences rather than a fresh probe, and
        // setEmulatorIndex gets MonitorIndexStore's total index as text.
        deviceInfo.setCpuInfo(PreferenceStore.getCpuInfo(context));
        deviceInfo.setGpuInfo(PreferenceStore.getGpuInfo(context));
        deviceInfo.setEmulatorIndex(String.valueOf(MonitorIndexStore.getTotalIndex(context)));
        deviceInfo.setImei(DeviceInfoUtils.getImei(context));
        // Later calls set the SIM operator code from getSimOperatorCode, replacing the
        // getSimOperatorName value the first build stored.
        deviceInfo.setSimOperatorCode(DeviceInfoUtils.getSimOperatorCode(context));
        LogUtils.logDebug("---DeviceInfoManager---" + deviceInfo.toString());
        return deviceInfo;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    private DeviceInfoManager() {
    }

    private static abstract class InstanceHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }
    
    private void initDeviceInfo(final Context context, boolean encode) {
        String adId = DeviceInfoUtils.getAdId(context, encode);
        String afid = DeviceInfoUtils.getAfid(context, encode);
        // Every field is gathered synchronously on the calling thread. The SSID has each single
        // quote doubled, so a network named Joe's becomes Joe''s.
        deviceInfo = new DeviceInfo()
                .setAdId(adId)
                .setAdmonitor(DeviceInfoUtils.getAdmonitor(context))
                .setImei(DeviceInfoUtils.getImei(context))
                .setAfid(afid)
                .setAndroidId(DeviceInfoUtils.getAndroidId(context))
                .setBssid(DeviceInfoUtils.getBssid(context))
                .setCountry(DeviceInfoUtils.getCountry(context))
                .setDeviceCarrier(DeviceInfoUtils.getDeviceCarrier(context))
                .setDeviceId(DeviceInfoUtils.getDeviceId(context))
                .setDeviceModel(DeviceInfoUtils.getDeviceModel())
                .setDeviceName(DeviceInfoUtils.getDeviceName())
                .setDeviceSys(DeviceInfoUtils.getDeviceSys())
                .setDeviceTime(String.valueOf(DeviceInfoUtils.getDeviceTime()))
                .setDeviceType(DeviceInfoUtils.getDeviceType())
                .setDisk(DeviceInfoUtils.getDisk())
                .setIdfa(DeviceInfoUtils.getIdfa(context))
                .setIp(DeviceInfoUtils.getIp())
                .setLanguage(DeviceInfoUtils.getLanguage(context))
                .setMac(DeviceInfoUtils.getMac(context))
                .setMainBoard(DeviceInfoUtils.getMainBoard())
                .setMemory(DeviceInfoUtils.getMemory(context))
                .setNet(DeviceInfoUtils.getNet(context))
                .setNewDeviceId(DeviceInfoUtils.getNewDeviceId(context))
                .setOsType(DeviceInfoUtils.getOsType())
                .setPackageName(context.getPackageName())
                .setPhoneNumber(DeviceInfoUtils.getPhoneNumber())
                .setResolution(DeviceInfoUtils.getResolution(context))
                .setSdkVersion("1.9.7")
                .setSimOperatorCode(DeviceInfoUtils.getSimOperatorName(context))
                .setSsid(DeviceInfoUtils.getSsid(context).replace("'", "''"))
                .setVendorId(DeviceInfoUtils.getVendorId(context));

        // jb is set to 1 only when ProtectionChecker.isProtected is true; otherwise it stays
        // unset.
        if (ProtectionChecker.isProtected()) {
            deviceInfo.setJb("1");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 初始化一些埋点的设备信息（不用带入项目ID）
     * @param context context
     * @return HashMap
     */
    public HashMap getDeviceInfoMap(Context context) {
        DeviceInfo deviceInfo = getDeviceInfo(context);
        // A null result is reported through ErrorReporter; debug builds then throw, and other
        // builds get an empty map so callers can still build events.
        if (deviceInfo == null) {
            ErrorReporter.report(context, "getDevice device info must be not null");
            if (LogUtils.isDebug()) {
                throw new RuntimeException("get device info error!!!");
            }

            return new HashMap();
        }
        return buildInfoMap(deviceInfo);
    }

    private HashMap buildInfoMap(DeviceInfo info) {
        HashMap map = new HashMap();
        // Memory and network type are read fresh from the held app context on each call rather
        // than from the cached info; $oaid is filled from the stored idfa value, and $idfa and
        // $idfv are always empty.
        map.put("$os", UserPropertyStore.osName);
        map.put("$os_version", info.getDeviceSys());
        map.put("$device_brand", info.getDeviceType());
        map.put(AppEventKey.DEVICE_ID, info.getDeviceId());
        map.put("$device_memory", String.valueOf(MemoryUtils.availableMemoryMb(AppContextHolder.getContext())));
        map.put("$device_model", info.getDeviceModel());
        map.put("$imei", info.getImei());
        map.put("$ad_id", info.getAdId());
        map.put("$oaid", info.getIdfa());
        map.put("$android_id", info.getAndroidId());
        map.put("$network_type", DeviceInfoUtils.getNet(AppContextHolder.getContext()));
        map.put("$idfa", "");
        map.put("$idfv","");
        return map;
    }
}
