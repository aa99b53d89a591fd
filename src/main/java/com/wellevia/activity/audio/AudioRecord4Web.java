/*
 * Bridges the voice API's record-and-recognize session to a web page through JavaScript callbacks
 * and events. startRecord stores the message id and starts recording. The listener then answers
 * the start callback, streams growing partial text, and sends one final result. That result goes
 * to the start callback if recording never began. Otherwise it goes to the callback stored by
 * stopRecord, or, when none is stored, to a broadcast recognitionCompleteGME event. The singleton
 * shares its four fields across sessions, so each field holds only the latest session's values.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class AudioRecord4Web {

    /**
     * Set true in onStartRecording and false after onFail or onComplete; it decides which receiver
     * gets the final result.
     */
    private volatile boolean mIsRecording = false;  //开始录音标记位
    private String mMessageId = "";    //音频id
    private int mRecognitionLength = 0; //已识别文本长度
    /**
     * Stored by stopRecord and cleared after one final result, so it answers at most one session
     * end.
     */
    private JsCallback mStopCallBackFunction = null; //结束音频callback

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches Holder, once and
     * without explicit locking.
     */
    private static class Holder {
        private static final AudioRecord4Web INSTANCE = new AudioRecord4Web();
    }

    public static AudioRecord4Web getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 开始录音并识别
     */
    public void startRecord(final Activity activity, String messageId, final JsCallback function) {
        // Every listener method reads this field later, so a second startRecord before the first
        // session ends changes the id reported for that earlier session too.
        mMessageId = messageId;
        ActivitySDK.getInstance().voiceAPI().startRecording(activity, true, new IAudioStartRecordingCallback() {
            @Override
            public void onFail(int code, String msg) {
                Logger.d("AudioRecord4Web onFail code = " + code + ", msg = " + msg + ", mIsRecording = " + mIsRecording);

                // When recording never started, the failure answers the start request itself.
                if (!mIsRecording) {
                    if (null != function) {
                        JSONObject resultMessage = new JSONObject();
                        try {
                            resultMessage.put("code", code);
                            resultMessage.put("message", msg);
                            JSONObject result = new JSONObject();
                            result.put("audioMessageId", mMessageId);
                            resultMessage.put("result", result);
                        } catch (Exception e) {
                            Logger.e("json catch :" + e.getMessage());
                        }
                        // The callback still fires if building the JSON threw, carrying whatever
                        // fields were already put.
                        function.onCallback(resultMessage.toString());
                    }
                } else {
                    if (null != mStopCallBackFunction) {
                        JSONObject resultMessage = new JSONObject();
                        try {
                            resultMessage.put("code", code);
                            resultMessage.put("message", msg);
                            JSONObject result = new JSONObject();
                            result.put("audioMessageId", mMessageId);
                            resultMessage.put("result", result);
                        } catch (Exception e) {
                            Logger.e("json catch :" + e.getMessage());
                        }
                        mStopCallBackFunction.onCallback(resultMessage.toString());
                        // Cleared so that a later session ending without stopRecord falls back to
                        // the broadcast event.
                        mStopCallBackFunction = null;
                    } else {
                        HashMap<String, Object> resultMessage = new HashMap<>();
                        resultMessage.put("code", code);
                        resultMessage.put("message", msg);
                        resultMessage.put("audioMessageId", mMessageId);
                        // With no stop callback, the result is pushed as a named event built from
                        // a flat map rather than a nested result object.
                        ActivitySDK.getInstance().nativeToJsUseJSON("recognitionCompleteGME", resultMessage);
                    }
                }
                // Reset after every final result so the next session's end is judged afresh.
                mIsRecording = false;
            }

            @Override
            public void onStartRecording() {
                Logger.d("AudioRecord4Web onStartRecording.");
                mIsRecording = true;
                // Restarts the streaming threshold so the new session's first partial text is sent
                // even if short.
                mRecognitionLength = 0;

                if (null != function) {
                    JSONObject resultMessage = new JSONObject();
                    try {
                        resultMessage.put("code", 0);
                        resultMessage.put("message", "成功");
                        JSONObject result = new JSONObject();
                        result.put("audioMessageId", mMessageId);
                        resultMessage.put("result", result);
                    } catch (Exception e) {
                        Logger.e("json catch :" + e.getMessage());
                    }
                    function.onCallback(resultMessage.toString());
                }
            }

            @Override
            public void onMicVolume(int volume) {

            }

            @Override
            public void onProgress(String filePath, String text) {
                Logger.d("AudioRecord4Web onProgress filePath = " + filePath + ", text = " + text + ", mIsRecording = " + mIsRecording);

                if (!TextUtils.isEmpty(text)) {
                    int length = text.length();
                    // Only text longer than any already pushed is sent; for example, after a
                    // 3-character text, another 3-character text is skipped and a 5-character one
                    // is pushed and raises the threshold to 5.
                    if (length > mRecognitionLength) {
                        mRecognitionLength = length;
                        // Captured once so the id in this message matches the one logged for this
                        // progress step.
                        final String messageId = mMessageId;
                        // 通过JSONObject构造，避免文本中的引号破坏JSON
                        JSONObject progressMessage = new JSONObject();
                        try {
                            JSONObject data = new JSONObject();
                            data.put("audioMessageId", messageId);
                            data.put("text", text);
                            progressMessage.put("type", "streamingRecognitionGME");
                            progressMessage.put("data", data);
                        } catch (Exception e) {
                            Logger.e("json catch :" + e.getMessage());
                        }
                        ActivitySDK.getInstance().nativeToJs(progressMessage.toString());
                    }
                }
            }

            @Override
            public void onComplete(int code, String filePath, int duration) {
                Logger.d("AudioRecord4Web onComplete code = " + code + ", filePath = " + filePath + ", duration = " + duration + ", mIsRecording = " + mIsRecording);

                // Same routing as onFail: the start callback if recording never began, else the
                // stop callback, else the broadcast event.
                if (!mIsRecording) {
                    if (null != function) {
                        JSONObject resultMessage = new JSONObject();
                        try {
                            resultMessage.put("code", code);
                            resultMessage.put("message", "success");

                            JSONObject result = new JSONObject();
                            result.put("audioMessageId", mMessageId);
                            resultMessage.put("result", result);

                        } catch (Exception e) {
                            Logger.e("json onComplete catch :" + e.getMessage());
                        }
                        function.onCallback(resultMessage.toString());
                    }
                } else {
                    if (null != mStopCallBackFunction) {
                        JSONObject resultMessage = new JSONObject();
                        try {
                            resultMessage.put("code", code);
                            resultMessage.put("message", "success");

                            JSONObject result = new JSONObject();
                            result.put("audioMessageId", mMessageId);
                            resultMessage.put("result", result);

                        } catch (Exception e) {
                            Logger.e("json onComplete catch :" + e.getMessage());
                        }
                        mStopCallBackFunction.onCallback(resultMessage.toString());
                        mStopCallBackFunction = null;
                    } else {
                        HashMap<String, Object> resultMessage = new HashMap<>();
                        resultMessage.put("code", 0);
                        resultMessage.put("msg", "success");
                        resultMessage.put("audioMessageId", mMessageId);
                        ActivitySDK.getInstance().nativeToJsUseJSON("recognitionCompleteGME", resultMessage);
                    }
                }
                mIsRecording = false;
            }
        });
    }

    /**
     * 停止录音结束识别
     */
    public void stopRecord(final JsCallback function) {
        // Stored before the stop request so that a completion arriving in response finds the
        // receiver already in place.
        mStopCallBackFunction = function;
        ActivitySDK.getInstance().voiceAPI().stopRecording(false);
    }
}
