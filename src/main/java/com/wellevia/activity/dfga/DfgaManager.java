/*
 * Singleton facade that turns report calls into flat String-to-String event maps and forwards each
 * map to a delegate IDfgaInterface. init must run first: it installs the given delegate or, when
 * passed null, a ReflectiveDfgaInterface; until then initAppInfo and uploadEvent silently drop
 * everything. Each report method fills a fresh HashMap with fixed keys, usually including a
 * hard-coded sdkVersion, then calls uploadEvent with a fixed event name, which forwards the map
 * and logs every entry. Timing values are nanoseconds turned into milliseconds by integer division
 * by 1,000,000.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * dfga上报接口类
 */
public class DfgaManager implements IDfgaInterface {
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference to a not yet fully constructed manager.
     */
    private volatile static DfgaManager instance = null;
    /**
     * Stays null until init runs; initAppInfo and uploadEvent check it, so no report method can
     * reach a delegate before init.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    /**
     * The unsynchronized check is the fast path once the instance exists; the second check inside
     * the lock stops two racing first callers from each creating a manager.
     */
    public static DfgaManager getInstance() {
        if (null == instance) {
            synchronized (DfgaManager.class) {
                if (null == instance) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument selects the reflective fallback rather than leaving reporting off; calling
     * init again replaces whatever delegate was set before.
     */
    public void init(IDfgaInterface delegate) {
        if (null != delegate) {
            this.delegate = delegate;
        } else {
            this.delegate = new ReflectiveDfgaInterface();
        }
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Calls made before init are dropped without any log line.
        if (null == delegate) return;
        delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap map) {
        // Events built before init are discarded here, so every report method is a no-op until a
        // delegate exists.
        if (null != delegate) {
            delegate.uploadEvent(eventKey, map);
            Logger.d("dfga eventKey = " + eventKey);
            // Logging runs after forwarding and dereferences map, so a delegate is set only safely
            // with a non-null map; each key and value is written at verbose level.
            for (Object key : map.keySet()) {
                Logger.v("key = " + key.toString() + ", value = " + map.get(key));
            }
        }
    }

    /**
     * 上报打开原生链接埋点
     */
    public void uploadStartOpenWebUrl(Context context, String url, String type) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", url);
        event.put("type", type);
        // context.getApplicationContext() sits inside the try too, so a null context or a failing
        // user-info lookup only omits the uid, roleid and serverid keys; the event is still sent
        // with url, type and sdkVersion.
        try {
            GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
            event.put("uid", gameUserInfo.getUid());
            event.put("roleid", gameUserInfo.getRoleId());
            event.put("serverid", gameUserInfo.getServiceId());
        } catch (Exception e) {
            Logger.e("[startOpenWebUrlASDK] exception=" + e.getMessage());
        }
        // The same literal version string is written by most report methods, so changing it means
        // updating each copy.
        event.put("sdkVersion", "1.52.0");
        uploadEvent("startOpenWebUrlASDK", event);
    }

    /**
     * 上报结束打开原生链接埋点
     */
    public void uploadFinishOpenWebUrl(String url, String type) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", url);
        event.put("type", type);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("finishOpenWebUrlASDK", event);
    }

    /**
     * 开启麦克风埋点
     */
    public void uploadOpenMicrophone(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                     int currentSpeakerStatus, int currentMicrophoneStatus,
                                     int currentSpeakerVolume, int currentMicrophoneVolume,
                                     int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        // The status and volume ints are sent as their decimal text, for example 1 becomes "1";
        // showMsg is stored under the GMEsdkVision key, not a message key.
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("speakerStatus", String.valueOf(currentSpeakerStatus));
        event.put("microphoneStatus", String.valueOf(currentMicrophoneStatus));
        event.put("speakerVolume", String.valueOf(currentSpeakerVolume));
        event.put("microphoneVolume", String.valueOf(currentMicrophoneVolume));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("OpenMicrophone", event);
    }

    /**
     * 开启扬声器埋点
     */
    public void reportLoudspeakerOn(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                  int currentSpeakerStatus, int currentMicrophoneStatus,
                                  int currentSpeakerVolume, int currentMicrophoneVolume,
                                  int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("speakerStatus", String.valueOf(currentSpeakerStatus));
        event.put("microphoneStatus", String.valueOf(currentMicrophoneStatus));
        event.put("speakerVolume", String.valueOf(currentSpeakerVolume));
        event.put("microphoneVolume", String.valueOf(currentMicrophoneVolume));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("OpenSpeaker", event);
    }

    /**
     * 自定义埋点上报
     */
    public void uploadCustomizeWebUrl(String name, JSONObject json) {
        HashMap<String, String> event = new HashMap<>();
        event.put("event", name);
        event.put("sdkVersion", "1.52.0");
        // With a null json the value key is left out entirely, so the event carries only event and
        // sdkVersion.
        if (json != null) {
            event.put("value", json.toString());
        }
        uploadEvent("customizeWebUrlASDK", event);
    }

    /***
     * 上传音频结束上报action
     * @param uid openId
     * @param test voiceFix
     * @param URL 音频url
     * @param duration 音频时长
     * @param code 上报错误码
     * @param msg 上报错误描述
     */
    public void reportUploadAudio(String uid, String test, String URL, int duration,
                               int code, String msg) {
        HashMap<String, String> event = new HashMap<>();
        // Parameter names differ from keys: uid goes to openId, test to voiceFix and URL to
        // voiceURL; duration is sent as given, without unit conversion.
        event.put("openId", uid);
        event.put("voiceFix", test);
        event.put("voiceURL", URL);
        event.put("voiceTime", String.valueOf(duration));
        event.put("errorCode", String.valueOf(code));
        event.put("GMEsdkVision", msg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("UploadGMEVoice", event);
    }

    /**
     * 打开原生链接错误上报action
     */
    public void reportErrorOpenWebUrl(String url, String type, String error) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", url);
        event.put("type", type);
        event.put("error", error);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("errorOpenWebUrlASDK", event);
    }

    /**
     * JSON参数打点上报action
     */
    public void uploadJsonEvent(String action, JSONObject json) {
        // The caller's json is modified: sdkVersion is added to it before copying. A null json
        // makes put throw, the exception is caught, and an empty map is still uploaded under
        // action; an exception partway through sends whatever keys were copied so far.
        HashMap<String, String> event = new HashMap<>();
        try {
            json.put("sdkVersion", "1.52.0");
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Nested objects are stored as their JSON text, for example {"a":1}; every other
                // value goes through optString.
                if (json.opt(key) instanceof JSONObject) {
                    event.put(key, json.optJSONObject(key).toString());
                } else {
                    String value = json.optString(key);
                    event.put(key, value);
                }
            }
        } catch (Exception e) {
            // Failures are only logged at debug level and never reach the caller.
            Logger.d("" + e.getMessage());
        }
        uploadEvent(action, event);
    }

    /**
     * 退出语音房间埋点
     */
    public void reportExitRoom(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                    int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("QuitVoiceRoom", event);
    }

    /**
     * 关闭扬声器埋点
     */
    public void reportLoudspeakerOff(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                   int currentSpeakerStatus, int currentMicrophoneStatus,
                                   int currentSpeakerVolume, int currentMicrophoneVolume,
                                   int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("speakerStatus", String.valueOf(currentSpeakerStatus));
        event.put("microphoneStatus", String.valueOf(currentMicrophoneStatus));
        event.put("speakerVolume", String.valueOf(currentSpeakerVolume));
        event.put("microphoneVolume", String.valueOf(currentMicrophoneVolume));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("CloseSpeaker", event);
    }

    /**
     * 链接展示成功上报action
     */
    public void reportActWebShowUrl(String url, String type) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", url);
        event.put("type", type);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("actWebShowUrlASDK", event);
    }

    /***
     * 音频下载录音文件结束上报action
     * @param uid openId
     * @param test voiceFix
     * @param URL 音频url
     * @param duration 音频时长
     * @param code 上报错误码
     * @param msg 上报错误描述
     */
    public void reportDownloadAudio(String uid, String test, String URL, int duration, int code, String msg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("openId", uid);
        event.put("voiceFix", test);
        event.put("voiceURL", URL);
        event.put("voiceTime", String.valueOf(duration));
        event.put("errorCode", String.valueOf(code));
        event.put("GMEsdkVision", msg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("DownloadGMEVoice", event);
    }

    /**
     * 上报资源包预下载耗时，duration 单位为纳秒，上报时转为毫秒
     */
    public void reportActivityPreDownloadZip(String downloadUrl, long duration, int errCode, String errMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", downloadUrl);
        // Integer division truncates: 2,500,000,000 ns becomes "2500", and anything under
        // 1,000,000 ns becomes "0". No sdkVersion key is added here.
        event.put("duration", String.valueOf(duration / 1000000));
        event.put("code", String.valueOf(errCode));
        event.put("msg", errMsg);
        uploadEvent("ActivityPreDownloadZip", event);
    }

    /**
     * 进入语音房间埋点
     */
    public void reportEnterRoom(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                     int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("EnterVoiceRoom", event);
    }

    /**
     * 麦克风开关埋点：按当前麦克风状态上报开启或关闭
     */
    public void reportMicEnable(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                int currentSpeakerStatus, int currentMicrophoneStatus,
                                int currentSpeakerVolume, int currentMicrophoneVolume,
                                int showCode, String showMsg) {
        // Only exactly 1 counts as on; 0, -1 or any other value reports CloseMicrophone.
        if (currentMicrophoneStatus == 1) {
            uploadOpenMicrophone(roomId, speakerInitStatus, microphoneInitStatus, currentSpeakerStatus,
                    currentMicrophoneStatus, currentSpeakerVolume, currentMicrophoneVolume, showCode, showMsg);
        } else {
            reportCloseMicrophone(roomId, speakerInitStatus, microphoneInitStatus, currentSpeakerStatus,
                    currentMicrophoneStatus, currentSpeakerVolume, currentMicrophoneVolume, showCode, showMsg);
        }
    }

    /**
     * 关闭麦克风埋点
     */
    public void reportCloseMicrophone(String roomId, int speakerInitStatus, int microphoneInitStatus,
                                      int currentSpeakerStatus, int currentMicrophoneStatus,
                                      int currentSpeakerVolume, int currentMicrophoneVolume,
                                      int showCode, String showMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("roomId", roomId);
        event.put("hasSpeaker", String.valueOf(speakerInitStatus));
        event.put("hasMicrophone", String.valueOf(microphoneInitStatus));
        event.put("speakerStatus", String.valueOf(currentSpeakerStatus));
        event.put("microphoneStatus", String.valueOf(currentMicrophoneStatus));
        event.put("speakerVolume", String.valueOf(currentSpeakerVolume));
        event.put("microphoneVolume", String.valueOf(currentMicrophoneVolume));
        event.put("errorCode", String.valueOf(showCode));
        event.put("GMEsdkVision", showMsg);
        event.put("sdkVersion", "1.52.0");
        uploadEvent("CloseMicrophone", event);
    }

    /**
     * COS转存成功后按业务类型上报，公共参数+该业务数据
     */
    public void reportCosUploadSuccess(CosUploadBean mJsBean, String targetUrl, int cosEnv, boolean mustSign) {
        // code is fixed at "0" for success; failures send their own errCode under the same
        // ActivityCosUploadResource event name, so code is what tells the two apart.
        HashMap<String, String> event = new HashMap<>();
        event.put("businessType", mJsBean.businessType);
        event.put("url", targetUrl);
        event.put("customFileName", mJsBean.customFileName);
        event.put("uuid", mJsBean.uuid);
        event.put("isSignature", String.valueOf(mustSign));
        event.put("type", String.valueOf(cosEnv));
        event.put("code", String.valueOf(0));
        // -1 marks an unset start time. Unlike the failure and download variants, success omits
        // the duration key rather than sending "-1". startTime must come from System.nanoTime for
        // the difference to mean anything; for example 1,500,000,000 ns elapsed gives "1500".
        if (mJsBean.startTime != -1) {
            long useTime = (System.nanoTime() - mJsBean.startTime) / 1000000;
            event.put("duration", String.valueOf(useTime));
        }

        uploadEvent("ActivityCosUploadResource", event);
    }

    /**
     * COS转存失败后按业务类型上报，公共参数+该业务数据
     */
    public void reportCosUploadFailure(CosUploadBean mJsBean, int cosEnv, boolean mustSign, int errCode, String errMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("businessType", mJsBean.businessType);
        // No target URL exists on failure, so url is sent as an empty string to keep the same key
        // set as the success event.
        event.put("url", "");
        event.put("customFileName", mJsBean.customFileName);
        event.put("uuid", mJsBean.uuid);
        event.put("isSignature", String.valueOf(mustSign));
        event.put("type", String.valueOf(cosEnv));
        event.put("code", String.valueOf(errCode)); // 错误码
        event.put("msg", errMsg); // 错误信息

        if (mJsBean.startTime != -1) {
            long useTime = (System.nanoTime() - mJsBean.startTime) / 1000000;
            event.put("duration", String.valueOf(useTime));
        } else {
            // The failure event always carries duration, using "-1" when no start time was
            // recorded.
            event.put("duration", "-1");
        }
        uploadEvent("ActivityCosUploadResource", event);
    }

    /**
     * 通过COS服务器签名下载成功后按业务类型上报，公共参数+该业务数据
     */
    public void reportCosDownloadSuccess(CosDownloadBean mJsBean, int cosEnv, boolean mustSign) {
        HashMap<String, String> event = new HashMap<>();
        event.put("businessType", mJsBean.businessType);
        // Downloads report the bean's own url, whereas uploads take the target URL as a separate
        // argument.
        event.put("url", mJsBean.url);
        event.put("customFileName", mJsBean.customFileName);
        event.put("uuid", mJsBean.uuid);
        event.put("isSignature", String.valueOf(mustSign));
        event.put("type", String.valueOf(cosEnv));
        event.put("code", String.valueOf(0));
        if (mJsBean.startTime != -1) {
            long useTime = (System.nanoTime() - mJsBean.startTime) / 1000000;
            event.put("duration", String.valueOf(useTime));
        } else {
            event.put("duration", "-1");
        }

        // Success and failure share the ActivityCosDownloadResource name; code "0" versus errCode
        // separates them.
        uploadEvent("ActivityCosDownloadResource", event);
    }

    /**
     * 通过COS服务器签名下载失败后按业务类型上报，公共参数+该业务数据
     */
    public void reportCosDownloadFailure(CosDownloadBean mJsBean, int cosEnv, boolean mustSign, int errCode, String errMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("businessType", mJsBean.businessType);
        event.put("url", mJsBean.url);
        event.put("customFileName", mJsBean.customFileName);
        event.put("uuid", mJsBean.uuid);
        event.put("isSignature", String.valueOf(mustSign));
        event.put("type", String.valueOf(cosEnv));
        event.put("code", String.valueOf(errCode)); // 错误码
        event.put("msg", errMsg); // 错误信息

        if (mJsBean.startTime != -1) {
            long useTime = (System.nanoTime() - mJsBean.startTime) / 1000000;
            event.put("duration", String.valueOf(useTime));
        } else {
            event.put("duration", "-1");
        }
        uploadEvent("ActivityCosDownloadResource", event);
    }

    /**
     * 上报预下载资源耗时，duration 单位为纳秒，上报时转为毫秒
     */
    public void reportActivityPreDownloadResource(String downloadUrl, long duration, int errCode, String errMsg) {
        HashMap<String, String> event = new HashMap<>();
        event.put("url", downloadUrl);
        // Same nanosecond-to-millisecond truncation as the zip pre-download report, under its own
        // event name.
        event.put("duration", String.valueOf(duration / 1000000));
        event.put("code", String.valueOf(errCode));
        event.put("msg", errMsg);
        uploadEvent("ActivityPreDownloadResource", event);
    }
}
