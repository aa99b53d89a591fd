/*
 * Implements the game API by forwarding the collection toggles and events to the app SDK
 * singleton, and by building the device map itself from the device helpers. initAppInfo only
 * records a flag and the debug switch and makes no call into the app SDK, and nothing resets that
 * flag. The taskId, times, roleId and similar arguments are dropped or only logged, so calls that
 * differ only in them behave alike.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.MemoryUtils;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.dfga.sdk.utils.DeviceInfo;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game SDK behind DfgaPlatform. Its events go through the app SDK (com.wellevia.dfga.sdk.app)
 * as events of the app's main project; the device map is its own. Game scenes, net reports and
 * the cpu and gpu info have no collector behind them and are only logged.
 */
final class DfgaPlatformImpl implements DfgaPlatformApi {
    /**
     * Writes the exported fields of the device bean under their JSON keys.
     */
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Read by both hasFinishedInit and isInit, so the two always agree. An AtomicBoolean makes a
     * flag set on one thread visible to readers on another, and only initAppInfo ever sets it.
     */
    private final AtomicBoolean initFinished = new AtomicBoolean(false);

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> keyValuePairs) {
        Logger.d("addExtraDeviceInfo " + keyValuePairs);
    }

    @Override
    public void disableDataCollect(Context context) {
        // Passes straight to the app SDK singleton, whose wrapper catches a failure of this call
        // and reports it, so enable and disable here share that handling.
        com.wellevia.dfga.sdk.app.DfgaPlatform.getInstance().disableDataCollect(context);
    }

    @Override
    public void dispose(Context context) {
        Logger.d("dispose");
    }

    @Override
    public void enableDataCollect(Context context) {
        com.wellevia.dfga.sdk.app.DfgaPlatform.getInstance().enableDataCollect(context);
    }

    @Override
    public void enterGameScene(Context context, int roleId, String sceneId, int eid, Map<String, String> kvs) {
        Logger.d("enterGameScene " + sceneId);
    }

    @Override
    public void exitGameScene(Context context, int roleId) {
        Logger.d("exitGameScene " + roleId);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String url, String ec, String em) {
        Logger.d("gameLoginError " + ec + " " + em);
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String ec, String em) {
        Logger.d("gameUpdateError " + ec + " " + em);
    }

    /**
     * The device bean, keyed by its JSON names (udid, ndid, did, dmd, dss, mmr, dtp, ...).
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // The same uuid and Android ID feed the device and Android ID fields and also the derived
        // unique device id, so those three values stay consistent within one map.
        String uuid = DeviceInfo.getDeviceUuid(context);
        String androidId = DeviceInfoUtils.getAndroidId(context);
        com.wellevia.dfga.sdk.bean.DeviceInfo info = new com.wellevia.dfga.sdk.bean.DeviceInfo()
                .setUniqueDeviceId(DeviceInfo.getDfgaUdid(context, uuid, androidId))
                .setNewDeviceId(DeviceInfoUtils.getNewDeviceId(context))
                .setDeviceId(uuid)
                .setAndroidId(androidId)
                .setDeviceType(DeviceInfo.getBrand())
                .setDeviceModel(DeviceInfo.getModel())
                .setDeviceSys(DeviceInfo.getOsVersion())
                .setDeviceName(DeviceInfo.getManufacturer())
                .setMemory(String.valueOf(MemoryUtils.totalMemoryMb(context)))
                .setDisk(DeviceInfoUtils.getDisk())
                .setMainBoard(DeviceInfo.getBoard())
                .setDeviceTime(DeviceInfo.getCurrentTimeString())
                .setCountry(DeviceInfo.getCountry(context))
                .setLanguage(DeviceInfo.getLanguageAndCountry(context))
                .setResolution(DeviceInfo.getScreenResolution(context))
                .setSimOperatorCode(DeviceInfo.getSimOperator(context))
                .setSsid(DeviceInfo.getWifiSsid(context))
                .setAdId(DeviceInfo.getAdId(context))
                .setAfid(DeviceInfo.getAfId(context))
                .setIdfa(DeviceInfo.getOaid(context))
                .setVendorId(DeviceInfo.getMiitVaid(context))
                .setImei(DeviceInfoUtils.getImei(context))
                .setCpuCount(String.valueOf(Runtime.getRuntime().availableProcessors()))
                .setPackageName(context.getPackageName())
                .setDeviceCarrier(DeviceInfo.getSimOperatorName(context))
                .setIp(DeviceInfo.getIpAddress())
                .setNet(DeviceInfo.getNetworkType(context))
                .setOsType(DeviceInfo.getPlatformId());
        // jb is "1" when the root check passes and "0" otherwise, the same flag that
        // identifyAndroidEmulator returns.
        info.setJb(DeviceInfo.isRooted() ? "1" : "0");

        HashMap<String, String> map = new HashMap<>();
        // Gson writes only @Expose fields, under their serialized names. Because nulls are not
        // serialized by default, any field left null has no key in the resulting map.
        JsonObject json = gson.toJsonTree(info).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // Only primitive values are kept: a field that serialises to an object or array is
            // dropped rather than flattened, and a number or boolean would become its string form
            // through getAsString.
            if (entry.getValue().isJsonPrimitive()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }

    @Override
    public boolean hasFinishedInit() {
        return initFinished.get();
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        // Computes the result synchronously on the caller's thread and hands it over before
        // returning.
        EmulatorInfo info = identifyAndroidEmulator(context);
        if (callback != null) {
            callback.onResult(info);
        }
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Built only from the root check, so a rooted device reports "1" and any other device
        // reports "0".
        return new EmulatorInfo(DeviceInfo.isRooted() ? "1" : "0");
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfigs) {
        // A null config is accepted and leaves debug logging off; init is still marked finished.
        Logger.setDebug(dfgaConfigs != null && dfgaConfigs.debugMode);
        initFinished.set(true);
    }

    @Override
    public boolean isInit() {
        return initFinished.get();
    }

    @Override
    public void onRestart(Context context) {
        Logger.d("onRestart");
    }

    @Override
    public void openPrivacyModel(Context context) {
        ConfigManager2.getInstance().openPrivacyMode();
    }

    @Override
    public void setApplication(Application application) {
        Logger.d("setApplication");
    }

    @Override
    public void setCpuInfo(Context context, String cpuinfo) {
        Logger.d("setCpuInfo " + cpuinfo);
    }

    @Override
    public void setGpuInfo(Context context, String gpuinfo) {
        Logger.d("setGpuInfo " + gpuinfo);
    }

    @Override
    public void stopReporting(Context context, boolean ifStopReporting) {
        // Routes through this class's own toggles, so stopping and resuming take the same app SDK
        // path as disableDataCollect and enableDataCollect.
        if (ifStopReporting) {
            disableDataCollect(context);
        } else {
            enableDataCollect(context);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kv) {
        // taskId is dropped, and the event takes the same path as uploadEventWithoutTaskId.
        uploadEventWithoutTaskId(context, k, kv);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kv, int times) {
        // times is ignored too, so an event is tracked once per call whatever count is passed; for
        // example, times 3 still records one event.
        uploadEventWithoutTaskId(context, k, kv);
    }

    /**
     * Tracks the event k with the properties kv for the app's main project.
     */
    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv) {
        // A null kv becomes an empty map, so the app SDK always receives a map; a non-null kv is
        // passed on as the same instance.
        com.wellevia.dfga.sdk.app.DfgaPlatform.getInstance().uploadEvent(k, kv == null ? new HashMap<>() : kv);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv, int taskId) {
        // The trailing taskId is discarded, like the leading one in uploadEvent.
        uploadEventWithoutTaskId(context, k, kv);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String rc, int times, Map<String, String> kv) {
        // Only url and rc reach the log; times and kv go nowhere.
        Logger.d("uploadNetCorrect " + url + " " + rc);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String rc, int times, Map<String, String> kv) {
        Logger.d("uploadNetCorrect " + url + " " + rc);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String rc, String ec, String rt, String em, Map<String, String> kv) {
        // Only url, rc and ec are logged; rt, em and kv are dropped.
        Logger.d("uploadNetError " + url + " " + rc + " " + ec);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String rc, String ec, String rt, String em, Map<String, String> kv) {
        Logger.d("uploadNetError " + url + " " + rc + " " + ec);
    }
}
