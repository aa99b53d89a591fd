/*
 * Lets the web page check for, and start, a debug log upload through the optional DLog library.
 * Both entry points first look up DLog and IDLogCallback by name through loadClassOrNull, so a
 * build without the library gets code -500 or a log line instead of a crash. uploadDebugLogs
 * reports through ActivitySDK events rather than a callback: a start event, progress events and a
 * finish event, all tagged with one reportId.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.IDLogCallback;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugLogUploader {
    //校验DebugSdk
    public static void checkDebugSdk(JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            Logger.d("reflectDebugSDK");
            String debugSdk = "com.wellevia.android.library.debugsdk.open.DLog";
            String callListener = "com.wellevia.android.library.debugsdk.open.IDLogCallback";
            // If either class is missing, the library is reported absent with code -500; if both
            // are found, the reply is code 0.
            Class<?> DLogService = loadClassOrNull(debugSdk);
            Class<?> ICallback = loadClassOrNull(callListener);

            if (DLogService == null || ICallback == null) {
                Logger.d("startUploadDebugFile debugSDK not exist.");
                result.put("code", -500);
                result.put("message", "DebugSDK doesn't exist.");
                jsCallback.respond(result.toString());
            } else {
                Logger.d("reflectDebugSDK");
                result.put("code", 0);
                result.put("message", "success");
                jsCallback.respond(result.toString());
            }
        } catch (Exception e) {
            // Any exception or error during the check is also answered with -500, with the
            // throwable's message appended.
            Logger.e("reflectDebugSDK Exception e = " + e.getMessage());
            try {
                result.put("code", -500);
                result.put("message", "DebugSDK doesn't exist. e = " + e.getMessage());
                jsCallback.respond(result.toString());
            } catch (JSONException ignore) {
                // no-op
            }
        } catch (Error ee) {
            Logger.e("reflectDebugSDK Exception ee = " + ee.getMessage());
            try {
                result.put("code", -500);
                result.put("message", "DebugSDK doesn't exist. ee = " + ee.getMessage());
                jsCallback.respond(result.toString());
            } catch (JSONException ignore) {
                // no-op
            }
        }
    }

    // 接收WebView的消息，开始上报游戏日志文件
    public static void uploadDebugLogs(BaseInfo baseInfo) {
        // The start time in milliseconds, as a string, links the start, progress and finish events
        // of one upload. It is set outside the try so that the failure events carry it too.
        final String reportId = String.valueOf(System.currentTimeMillis());
        try {
            String desc = "";
            if (baseInfo != null && baseInfo.getJsonObject() != null) {
                JSONObject jsonObject = baseInfo.getJsonObject();
                // When a request is present but has no "data" object, this line throws, and the
                // catch below reports a finish event with code -502.
                desc = jsonObject.optJSONObject("data").optString("desc");
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("reportId", reportId);
            // The start event is sent before the library is looked up, so the page sees it even
            // when no upload follows.
            ActivitySDK.getInstance().nativeToJsUseJSON("onStartReportDebugSDKLogFiles", map);

            Logger.d("startUploadDebugFile");
            String debugSdk = "com.wellevia.android.library.debugsdk.open.DLog";
            String callListener = "com.wellevia.android.library.debugsdk.open.IDLogCallback";

            Class<?> DLogService = loadClassOrNull(debugSdk);
            Class<?> ICallback = loadClassOrNull(callListener);

            if (DLogService == null || ICallback == null) {
                Logger.d("startUploadDebugFile debugSDK not exist.");
            } else {
                // DLog is named directly only on this branch, after both classes were found. An
                // empty path list is passed, so only desc goes along.
                DLog.reportExtraFiles(new ArrayList<String>(), desc, new IDLogCallback() {
                    @Override
                    public void onProgress(float v) {
                        Logger.d("startUploadDebugFile onProgress v = " + v);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("reportId", reportId);
                        map.put("progress", v);
                        ActivitySDK.getInstance().nativeToJsUseJSON("onProgressReportDebugSDKLogFiles", map);
                    }

                    @Override
                    public void onFinish(int i, String s, String s1) {
                        Logger.d("startUploadDebugFile onFinish i = " + i + ", s = " + s + ", s1 = " + s1);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("reportId", reportId);
                        // Finish code 1 from the library is published as 0, the page's success
                        // code; any other value passes through, so 3 stays 3.
                        map.put("code", i == 1 ? 0 : i);
                        map.put("message", s);
                        map.put("taskId", s1);
                        ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("startUploadDebugFile Exception e = " + e.getMessage());
            // Anything thrown before or while starting the upload becomes a finish event with code
            // -502 and the throwable's message.
            HashMap<String, Object> map = new HashMap<>();
            map.put("reportId", reportId);
            map.put("code", -502);
            map.put("message", e.getMessage());
            ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
        } catch (Error ee) {
            Logger.e("startUploadDebugFile Error e = " + ee.getMessage());
            HashMap<String, Object> map = new HashMap<>();
            map.put("reportId", reportId);
            map.put("code", -502);
            map.put("message", ee.getMessage());
            ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
        }
    }


    /**
     * Returns the class, or null, with a log line, when it is not found or its definition is
     * missing. Other throwables reach the caller's catches.
     */
    private static Class<?> loadClassOrNull(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.e("getClass ClassNotFoundException e = " + e.getMessage());
            return null;
        } catch (NoClassDefFoundError e) {
            Logger.e("getClass NoClassDefFoundError e = " + e.getMessage());
            return null;
        }
    }

}
