/*
 * Builds analytics events as string-keyed maps and hands them to a pluggable IDfgaInterface
 * delegate through one process-wide instance. Each report method fills a fresh HashMap with the
 * event fields, often including a fixed sdkVersion of 1.33.4. It then calls uploadEvent, mostly
 * with a fixed event name, so every report path ends in that one method. The delegate is shared
 * state set by init. Until init runs, uploadEvent and initAppInfo return without doing anything,
 * so init must come before any report is delivered. After forwarding, uploadEvent echoes the event
 * name and each field to Logger.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.tortatix.activity.bean.open.CosDownloadBean;
import com.tortatix.activity.bean.open.CosUploadBean;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.models.GameUserInfoHolder;
import com.tortatix.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static DfgaManager instance;

    /**
     * Receives every event. It is null until init runs, and while it is null all events and app
     * info are dropped.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {}

    /**
     * Lazily creates the singleton. The unlocked first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }

        return instance;
    }

    public void reportOpenWebUrlStart(Context context, String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        // User identity is looked up through GameUserInfoHolder with the application context, so
        // callers may pass any context here.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        params.put("url", url);
        params.put("type", type);
        params.put("uid", gameUserInfo.getUid());
        params.put("roleid", gameUserInfo.getRoleId());
        params.put("serverid", gameUserInfo.getServiceId());
        params.put("sdkVersion", "1.33.4");

        uploadEvent("startOpenWebUrlASDK", params);
    }

    public void reportCosDownloadStart(CosDownloadBean cosBean, int tag, boolean hasSignature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", cosBean.businessType);
        params.put("url", cosBean.url);
        params.put("customFileName", cosBean.customFileName);
        params.put("uuid", cosBean.uuid);
        params.put("isSignature", String.valueOf(hasSignature));
        params.put("type", String.valueOf(tag));
        // The start event always carries code 0; real result codes for downloads only appear in
        // reportCosDownloadResult.
        params.put("code", String.valueOf(0));
        // Elapsed time in milliseconds: startTime is subtracted from System.nanoTime and divided
        // by 1,000,000, so a gap of 2,500,000,000 ns reports "2500". A startTime of -1 is treated
        // as unset and sent as "-1".
        params.put("duration", cosBean.startTime != -1 ? String.valueOf((System.nanoTime() - cosBean.startTime) / 1000000) : "-1");

        uploadEvent("ActivityCosDownloadResource", params);
    }

    /**
     * Sends the same fields under the same event name as reportCosDownloadStart, plus the caller's
     * resultCode and msg, so both events of one transfer share its uuid value.
     */
    public void reportCosDownloadResult(CosDownloadBean cosDownloadBean, int tag, boolean hasSignature, int resultCode, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", cosDownloadBean.businessType);
        params.put("url", cosDownloadBean.url);
        params.put("customFileName", cosDownloadBean.customFileName);
        params.put("uuid", cosDownloadBean.uuid);
        params.put("isSignature", String.valueOf(hasSignature));
        params.put("type", String.valueOf(tag));
        params.put("code", String.valueOf(resultCode));
        params.put("msg", msg);
        params.put("duration", cosDownloadBean.startTime != -1 ? String.valueOf((System.nanoTime() - cosDownloadBean.startTime) / 1000000) : "-1");

        uploadEvent("ActivityCosDownloadResource", params);
    }


    public void reportCosUploadResult(CosUploadBean cosUploadBean, int tag, boolean hasSignature, int resultCode, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", cosUploadBean.businessType);
        // Upload results carry no URL here; the key is still sent, as an empty string.
        params.put("url", "");
        params.put("customFileName", cosUploadBean.customFileName);
        params.put("uuid", cosUploadBean.uuid);
        params.put("isSignature", String.valueOf(hasSignature));
        params.put("type", String.valueOf(tag));
        params.put("code", String.valueOf(resultCode));
        params.put("msg", msg);
        params.put("duration", cosUploadBean.startTime != -1 ? String.valueOf((System.nanoTime() - cosUploadBean.startTime) / 1000000) : "-1");

        uploadEvent("ActivityCosUploadResource", params);
    }

    public void reportCosUploadSuccess(CosUploadBean cosUploadBean, String url, int tag, boolean hasSignature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", cosUploadBean.businessType);
        params.put("url", url);
        params.put("customFileName", cosUploadBean.customFileName);
        params.put("uuid", cosUploadBean.uuid);
        params.put("isSignature", String.valueOf(hasSignature));
        params.put("type", String.valueOf(tag));
        // Success is reported as code "0", under the same event name as reportCosUploadResult.
        params.put("code", "0");
        // Unlike the other transfer reports, an unset startTime of -1 leaves duration out of the
        // map entirely instead of sending "-1".
        if (cosUploadBean.startTime != -1) {
            params.put("duration", String.valueOf((System.nanoTime() - cosUploadBean.startTime) / 1000000));
        }

        uploadEvent("ActivityCosUploadResource", params);
    }

    /**
     * 关闭麦克风
     */
    public void reportCloseMicrophone(String roomID, int hasSpeaker, int hasMicrophone, int speakerVolume,
                                      int micVolume, int useSpeakerTime, int useMicrophoneTime,
                                      int code, String gmeSDKVision) {
        // The open and close events for microphone and speaker all build this same ten-key payload
        // and differ only in the event name passed to uploadEvent.
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("speakerStatus", String.valueOf(speakerVolume));
        params.put("microphoneStatus", String.valueOf(micVolume));
        params.put("speakerVolume", String.valueOf(useSpeakerTime));
        params.put("microphoneVolume", String.valueOf(useMicrophoneTime));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("CloseMicrophone", params);
    }

    /**
     * 进入语音房间
     */
    public void reportEnterVoiceRoom(String roomID, int hasSpeaker, int hasMicrophone,
                                     int code, String gmeSDKVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("EnterVoiceRoom", params);
    }

    /**
     * 预下载资源
     */
    public void reportPreDownloadResource(String url, long contentLength, int resultCode, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", String.valueOf(contentLength / 1000000));
        params.put("code", String.valueOf(resultCode));
        params.put("msg", msg);

        uploadEvent("ActivityPreDownloadResource", params);
    }

    /**
     * 准备打开网页
     */
    public void reportWebShowUrl (String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("actWebShowUrlASDK", params);

    }

    /**
     * 打开网页失败上报
     */
    public void reportOpenWebError (String url, String type, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("error", msg);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("errorOpenWebUrlASDK", params);
    }

    /**
     * 下载 GME 记录语音
     */
    public void reportDownloadGmeVoice(String roomID, String path, String fileId, int duration,
                                       int code, String gmeSDKVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", roomID);
        params.put("voiceFix", path);
        params.put("voiceURL", fileId);
        params.put("voiceTime", String.valueOf(duration));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("DownloadGMEVoice", params);
    }

    /**
     * 上报自定义事件
     */
    public void reportCustomEvent(String eventName, JSONObject customParams) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Writes sdkVersion into the caller's JSONObject itself, so the caller sees the added
            // key afterwards. The try block is needed because JSONObject.put declares
            // JSONException.
            customParams.put("sdkVersion", "1.33.4");
            Iterator keys = customParams.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Nested JSONObject values are sent as their JSON text. Anything else goes through
                // optString, so numbers and booleans become their string form; for example, 3
                // becomes "3".
                String value = customParams.opt(key) instanceof JSONObject ? customParams.optJSONObject(key).toString() : customParams.optString(key);
                params.put(key, value);
            }

        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }

        uploadEvent(eventName, params);
    }

    /**
     * 关闭扬声器
     */
    public void reportCloseSpeaker(String roomID, int hasSpeaker, int hasMicrophone, int speakerVolume,
                                   int micVolume, int useSpeakerTime, int useMicrophoneTime,
                                   int code, String gmeSDKVision) {

        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("speakerStatus", String.valueOf(speakerVolume));
        params.put("microphoneStatus", String.valueOf(micVolume));
        params.put("speakerVolume", String.valueOf(useSpeakerTime));
        params.put("microphoneVolume", String.valueOf(useMicrophoneTime));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("CloseSpeaker", params);
    }

    /**
     * 退出语音房
     */
    public void reportQuitVoiceRoom(String roomID, int hasSpeaker, int hasMicrophone,
                                    int code, String gmeSDKVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");
        uploadEvent("QuitVoiceRoom", params);
    }

    /**
     * 预下载 zipUrl
     */
    public void reportPreDownloadZip(String url, long contentLength, int resultCode, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", String.valueOf(contentLength / 1000000));
        params.put("code", String.valueOf(resultCode));
        params.put("msg", msg);

        uploadEvent("ActivityPreDownloadZip", params);
    }

    /**
     * 打开网页成功后上报
     */
    public void reportFinishOpenWebUrl(String url, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", type);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("finishOpenWebUrlASDK", params);
    }

    /**
     * 上报 GME 记录语音
     */
    public void reportUploadGmeVoice(String roomID, String path, String fileId, int duration,
                                     int code, String gmeSDKVision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", roomID);
        params.put("voiceFix", path);
        params.put("voiceURL", fileId);
        params.put("voiceTime", String.valueOf(duration));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");
        uploadEvent("UploadGMEVoice", params);
    }

    public void reportCustomizeWebUrl(String url, JSONObject webViewReportValue) {
        HashMap<String, String> params = new HashMap<>();
        // The url argument is sent under the key "event". The "value" key is added only when a
        // JSON object is supplied, as its JSON text.
        params.put("event", url);
        params.put("sdkVersion", "1.33.4");
        if (webViewReportValue != null) {
            params.put("value", webViewReportValue.toString());
        }
        uploadEvent("customizeWebUrlASDK", params);
    }

    /**
     * 打开麦克风
     */
    public void reportOpenMicrophone(String roomID, int hasSpeaker, int hasMicrophone, int speakerVolume,
                                     int micVolume, int useSpeakerTime, int useMicrophoneTime,
                                     int code, String gmeSDKVision) {

        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("speakerStatus", String.valueOf(speakerVolume));
        params.put("microphoneStatus", String.valueOf(micVolume));
        params.put("speakerVolume", String.valueOf(useSpeakerTime));
        params.put("microphoneVolume", String.valueOf(useMicrophoneTime));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("OpenMicrophone", params);
    }

    /**
     * 打开扬声器
     */
    public void reportOpenSpeaker(String roomID, int hasSpeaker, int hasMicrophone, int speakerVolume,
                                  int micVolume, int useSpeakerTime, int useMicrophoneTime,
                                  int code, String gmeSDKVision) {

        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomID);
        params.put("hasSpeaker", String.valueOf(hasSpeaker));
        params.put("hasMicrophone", String.valueOf(hasMicrophone));
        params.put("speakerStatus", String.valueOf(speakerVolume));
        params.put("microphoneStatus", String.valueOf(micVolume));
        params.put("speakerVolume", String.valueOf(useSpeakerTime));
        params.put("microphoneVolume", String.valueOf(useMicrophoneTime));
        params.put("errorCode", String.valueOf(code));
        params.put("GMEsdkVision", gmeSDKVision);
        params.put("sdkVersion", "1.33.4");

        uploadEvent("OpenSpeaker", params);
    }


    /**
     * 初始化，handler 为空时使用默认实现
     */
    public void init(IDfgaInterface handler) {
        // A null handler falls back to DefaultDfgaInterface, so after init the delegate is never
        // null. Calling init again replaces the delegate.
        this.delegate = handler == null ? new DefaultDfgaInterface() : handler;
    }

    /**
     * 初始化应用信息
     */
    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Before init there is no delegate, and the app info is dropped silently without logging.
        if (delegate == null) {
            return;
        }

        delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap params) {
        if (delegate == null) {
            return;
        }

        // Forwarding happens before logging, so if the delegate throws, the log lines below are
        // skipped.
        delegate.uploadEvent(eventKey, params);

        Logger.d("dfga eventKey = " + eventKey);
        // The raw map's keys are read as Object and printed with toString, each paired with its
        // value from params.get at verbose level.
        Set<String> set = params.keySet();
        for (Object key : set) {
            Logger.v("key = " + key.toString() + ", value = " + params.get(key));
        }
    }

}
