/*
 * Wraps OneVoiceSDK voice features behind one shared manager: it fetches a signed voice
 * configuration from the server, initialises the SDK platform with it, and then offers recording,
 * upload, download, playback, speech-to-text, audio rooms, blacklists, mic and speaker control.
 * Many public calls post to the main handler and run checkGMEConfig first, which fetches
 * credentials or initialises the SDK when needed. The call then goes to the SDK, and the caller's
 * callback is kept in a field or map keyed by file path or file id. The dispatcherBase listener
 * handed to the SDK in init receives the SDK events, takes the matching callback out and reports
 * results and analytics. Shared state is mIsInit, the credential fields copied from the config,
 * and the pending-callback fields, which unregisterAudioSubDispatcher empties.
 */
package com.wellevia.activity.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.AuditResult;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.wellevia.activity.utils.JsonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WPRTCErrorCode;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Callers reach the shared instance through getInstance. Its state is plain instance fields, so a
 * second object made with the public constructor keeps separate callbacks and credentials but
 * drives the same OneVoiceSDK singleton.
 */
public class AudioOperationManager {

    /**
     * These suffixes are joined to mRoleId to build SharedPreferences keys, so each role keeps its
     * own saved speaker and mic volume; roleId "r1" gives "r1_mic_volume".
     */
    private static final String CONSTANT_SPEAKER_VOLUME = "speaker_volume";
    private static final String CONSTANT_MIC_VOLUME = "mic_volume";

    /**
     * 特殊音量值：不设置新音量，而是重新应用本地保存的音量
     */
    private static final int CONSTANT_SPECIAL_VOLUME = 87406831;

    /**
     * downloadAudioFile compares this against the lower-cased last URL segment and strips the
     * extension from the local file name, so "abc.PTT" is saved as "abc".
     */
    private static final String PTT_SUFFIX = ".ptt";

    /**
     * Extra names and values read from SDK event intents. LABEL and AUDIT_RES are keys inside the
     * audit JSON, and NORMAL is the label value that lets audited audio pass.
     */
    private final String FILE_PATH = "file_path";
    private final String FILE_ID = "file_id";
    private final String AUDIT_RES = "audit_res";
    private final String AUDIT_RESULT = "audit_result";
    private final String NORMAL = "normal";
    private final String LABEL = "Label";
    private final String TEXT = "text";
    private final String RESULT = "result";
    private final String ERROR_INFO = "error_info";

    /**
     * Becomes true only when setPlatform succeeds in init. Config failures, init failures and
     * unsetPlatform reset it to false. When it is false, checkGMEConfig forces a config fetch, and
     * the mic, role, blacklist and volume calls refuse or skip their SDK work.
     */
    private volatile boolean mIsInit = false;
    /**
     * init replaces this only after a successful setPlatform. It is passed to every SDK call, so
     * calls made before init use the default platform.
     */
    PlatformType mPlatformType = PlatformType.WPRTCDefault;

    /**
     * Copied from the config's isSpam flag on each successful config fetch. It is package-visible
     * and is not read in this class.
     */
    int mIsSpamUrl = 0;
    /**
     * Copied from the config's isSpamVoice flag. The value 1 makes the streaming-recognition
     * completion send the recognised text to the server text check before the recording is
     * reported complete.
     */
    private int mIsSpamMessage = 0;

    /**
     * Holds the latest partial text from streaming-recognition progress events. It is reset to ""
     * whenever a recording completes, fails or is cancelled, so text from one recording never
     * reaches the next check.
     */
    private String mRecognizeText = "";

    /**
     * Tracks speakers in the room, runs the per-recording runnable started in doStartRecording,
     * and receives the voice rate from each config. The enter, exit and recording-end paths call
     * it to keep it in step.
     */
    private AudioRoomUserListManager mAudioRoomUserListManager = new AudioRoomUserListManager();
    private AudioRoomManagement mAudioRoomManagement = new AudioRoomManagement();

    /**
     * This is the listener passed to setPlatform in init. Every branch reads RESULT and ERROR_INFO
     * once, then picks its work by event type and hands each outcome to the callback registered
     * for that file, file id or room.
     */
    private ITMGCallback dispatcherBase = new ITMGCallback() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE itmg_main_event_type, Intent intent) {
            Logger.d("itmg_main_event_type = " + itmg_main_event_type);
            if (intent != null && intent.getExtras() != null) {
                Logger.d("OnEvent data = " + intent.getExtras().toString());
            }
            String strMsg;
            // When the event carries no RESULT extra, -2 is used, so a missing code is treated as
            // an error in every branch that tests for 0.
            int nErrCode = intent.getIntExtra(RESULT, -2);
            strMsg = intent.getStringExtra(ERROR_INFO);
            Logger.d("nErrCode = " + nErrCode);
            // Streaming recognition has finished for the current recording. The recording callback
            // is completed here, directly or after a server text check, then cleared.
            if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                final String recFilePath = intent.getStringExtra(FILE_PATH);
                // When the voice spam check is on, the record runnable stops first. Non-empty
                // recognised text is then sent to the server check, and the recording callback
                // fires only once the reply arrives.
                if (mIsSpamMessage == 1) {
                    mAudioRoomUserListManager.stopRecordRunnable();
                    if (!TextUtils.isEmpty(mRecognizeText)) {
                        Call<BaseHttpResponse<GMECheckTextResult>> call = ActivityNetApi.buildCheckTextCall(mRecognizeText);
                        call.enqueue(new Callback<BaseHttpResponse<GMECheckTextResult>>() {
                            @Override
                            public void onResponse(Call<BaseHttpResponse<GMECheckTextResult>> call, Response<BaseHttpResponse<GMECheckTextResult>> response) {
                                Logger.d("checkRecognizeText onResponse = " + response);
                                if (response != null && response.body() != null && response.body().getResult() != null) {
                                    Logger.d("checkRecognizeText response = " + JsonUtils.toJson(response.body()));
                                    // A result of 0 passes the check. The server's returned
                                    // content goes out as a final progress update, then completion
                                    // reports code 0 rather than the SDK code, along with the
                                    // file's duration.
                                    if (response.body().getResult().getResult() == 0) {
                                        if (mRecordingCallback != null) {
                                            mRecordingCallback.onProgress(recFilePath, response.body().getResult().getContent());
                                            int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                            mRecordingCallback.onComplete(0, recFilePath, duration);
                                        }
                                    } else {
                                        // A rejected text fails the recording with -512, so the
                                        // caller never gets onComplete for that file.
                                        if (mRecordingCallback != null) {
                                            mRecordingCallback.onFail(-512, "The audit failed.");
                                        }
                                    }
                                    // Both fields are cleared after any reply, so a late event
                                    // cannot reuse this recording's callback or text.
                                    mRecognizeText = "";
                                    mRecordingCallback = null;
                                } else {
                                    // A response with no body or no result is treated as a service
                                    // failure, -502, the same code used for a network failure
                                    // below.
                                    if (mRecordingCallback != null) {
                                        mRecordingCallback.onFail(-502, "The audit remote service failed.");
                                    }
                                    mRecognizeText = "";
                                    mRecordingCallback = null;
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseHttpResponse<GMECheckTextResult>> call, Throwable throwable) {
                                Logger.e("checkRecognizeText onFailure throwable = " + throwable.getMessage());
                                if (mRecordingCallback != null) {
                                    mRecordingCallback.onFail(-502, "The audit remote service failed. throwable = " + throwable.getMessage());
                                }
                                mRecognizeText = "";
                                mRecordingCallback = null;
                            }
                        });
                    } else {
                        // With no recognised text there is nothing to check, so the recording
                        // completes on the main thread with the SDK's own code, as when the check
                        // is off.
                        Logger.d("mRecognizeText is null.");
                        SdkConfig.getInstance().runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mRecordingCallback != null) {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                    mRecordingCallback.onComplete(nErrCode, recFilePath, OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                                }
                                mRecordingCallback = null;
                                mRecognizeText = "";
                                mAudioRoomUserListManager.stopRecordRunnable();
                            }
                        });
                    }
                } else {
                    // With the spam check off, completion passes the SDK code and the measured
                    // duration straight through. It runs on the main thread, and all recording
                    // state is cleared afterwards.
                    SdkConfig.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordingCallback != null) {
                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                mRecordingCallback.onComplete(nErrCode, recFilePath, OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                            }
                            mRecordingCallback = null;
                            mRecognizeText = "";
                            mAudioRoomUserListManager.stopRecordRunnable();
                        }
                    });
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {
                String filePath = intent.getStringExtra(FILE_PATH);
                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE recFilePath = " + filePath);
                IAudioPlayCallback audioPlayCallback = null;
                if (mPrePlayCallback != null && TextUtils.equals(mPrePlayCallback.first, filePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback.second = " + mPrePlayCallback.second);
                    audioPlayCallback = mPrePlayCallback.second;
                    mPrePlayCallback = null;
                } else if (mCurrentPlayCallback != null && TextUtils.equals(mCurrentPlayCallback.first, filePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mCurrentPlayCallback.second = " + mCurrentPlayCallback.second);
                    audioPlayCallback = mCurrentPlayCallback.second;
                    mCurrentPlayCallback = null;
                }
                // A path that matches neither slot leaves audioPlayCallback null, so the event is
                // only logged.
                if (nErrCode == 0) {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onComplete(filePath);
                    }
                } else {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onFail(nErrCode, "TMG -> play audio error.");
                    }
                }
                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback = " + mPrePlayCallback + ", mCurrentPlayCallback = " + mCurrentPlayCallback + ", filePath = " + filePath + "audioPlayCallback = " + audioPlayCallback);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING) {
                final String recFilePath = intent.getStringExtra(FILE_PATH);
                final String recognitionResult = intent.getStringExtra(TEXT);
                Logger.d("data.getStringExtra(\"file_path\") = " + recFilePath + ", text = " + recognitionResult + ", mRecordingCallbackMap = " + mRecordingCallback);
                // An empty path, an error code, or a success with no registered callback all fall
                // through to the reset below, which ends the recording state.
                if (!TextUtils.isEmpty(recFilePath)) {
                    if (nErrCode == 0) {
                        mRecognizeText = recognitionResult;
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onProgress(recFilePath, recognitionResult);
                            return;
                        }
                    } else {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onFail(nErrCode, "TMG -> STREAMINGRECOGNITION error.");
                        }
                    }
                }
                // Resetting here means a recognition error ends the recording. Any completion
                // event that follows finds no callback.
                mRecordingCallback = null;
                mRecognizeText = "";
                mAudioRoomUserListManager.stopRecordRunnable();
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {
                String recFilePath = intent.getStringExtra(FILE_PATH);
                Logger.d("recFilePath = " + recFilePath);
                String fileId = intent.getStringExtra(FILE_ID);
                Logger.d("fileId = " + fileId);
                // These defaults go into the analytics report when the path is empty: suffix ""
                // and duration 0.
                String suffix = "";
                int duration = 0;
                if (!TextUtils.isEmpty(recFilePath)) {
                    // Removing before checking the result frees the path for a new upload whether
                    // this one succeeded or failed.
                    IAudioUploadCallback finalPair = mUploadCallback.remove(recFilePath);
                    // Success needs both code 0 and a non-empty file id. The suffix is the last
                    // segment of the id, so "x/y/abc.ptt" gives "abc.ptt", and it is passed to the
                    // callback with the full id and the local file's duration.
                    if (nErrCode == 0 && !TextUtils.isEmpty(fileId)) {
                        if (finalPair != null) {
                            final String fileIdCopy = fileId;

                            SdkConfig.getInstance().runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    String suffix1 = fileIdCopy.substring(fileIdCopy.lastIndexOf("/") + 1);

                                    int duration1 = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE onSuccess  suffix = " + suffix1 + ", fileId = " + fileId + ", duration = " + duration1);
                                    finalPair.onSuccess(suffix1, fileId, duration1);
                                    DfgaManager.getInstance().reportUploadAudio(mRoleId, suffix1, fileId, duration1, nErrCode, getGMEVersion());
                                }
                            });
                        }
                        // This return skips the report at the end of the branch, because the
                        // success report is made inside the runnable. With no waiting callback,
                        // nothing is reported here.
                        return;
                    } else {
                        if (finalPair != null) {
                            finalPair.onFail(nErrCode, "TMG -> upload complete error.");
                        }
                    }
                    // On failure the duration and suffix are still worked out, so the report below
                    // describes the file that failed.
                    duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                    if (!TextUtils.isEmpty(fileId)) {
                        suffix = fileId.substring(fileId.lastIndexOf("/") + 1);
                    }
                }
                DfgaManager.getInstance().reportUploadAudio(mRoleId, suffix, fileId, duration, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {
                final String recFilePath = intent.getStringExtra(FILE_PATH);
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                SdkConfig.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE onComplete , nErrCode = " + nErrCode + ", filePath = " + recFilePath + ", duration = " + duration);
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onComplete(nErrCode, recFilePath, duration);
                        }
                        mRecordingCallback = null;
                        mRecognizeText = "";
                        mAudioRoomUserListManager.stopRecordRunnable();
                    }
                });

            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {
                final String recFilePath = intent.getStringExtra(FILE_PATH);
                final String fileId = intent.getStringExtra(FILE_ID);
                int duration = 0;
                Logger.d("data.getStringExtra(\"file_path\") = " + recFilePath + ", fileId = " + fileId);
                if (!TextUtils.isEmpty(recFilePath)) {
                    // The pair is removed before the result is checked, so the same path can be
                    // downloaded again after either outcome.
                    final Pair<String, IAudioDownloadCallback> pair = mDownloadCallback.remove(recFilePath);
                    if (nErrCode == 0) {
                        // An optional audit verdict arrives as JSON. If it is missing the file
                        // passes, if it is valid it decides, and if parsing throws the download
                        // fails with -510.
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        if (!TextUtils.isEmpty(auditResult)) {
                            try {
                                JSONObject jsonObject = new JSONObject(auditResult);
                                //审核的结果
                                String label = jsonObject.optString(LABEL);
                                //审核的建议
                                int auditRes = jsonObject.optInt(AUDIT_RES);
                                // Only audit_res 1 with a label other than "normal" rejects the
                                // file. Audit_res 0 with label "x" succeeds, and audit_res 1 with
                                // label "x" fails with -510. The label comparison is
                                // case-sensitive.
                                if (auditRes == 1 && !TextUtils.isEmpty(LABEL) && !TextUtils.equals(NORMAL, label)) {
                                    if (pair != null && pair.second != null) {
                                        pair.second.onFail(-510, "Audit failure. label = " + label);
                                    }
                                } else {
                                    if (pair != null && pair.second != null) {
                                        SdkConfig.getInstance().runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Before success is reported, the downloaded file is
                                                // registered with CacheManager under the remote file
                                                // id along with its local path.
                                                CacheManager.getInstance().putFromSource(fileId, recFilePath);

                                                int duration1 = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess , urlSuffix = " + pair.first + ", filePath = " + recFilePath + ", duration = " + duration1);
                                                pair.second.onSuccess(fileId, recFilePath, duration1);
                                                DfgaManager.getInstance().reportDownloadAudio(mRoleId, pair.first, fileId, duration1, nErrCode, getGMEVersion());
                                            }
                                        });

                                        // This return keeps the failure report below from also
                                        // running for a successful download. The success report is
                                        // sent from the runnable.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed audit JSON fails the download with -510 and the
                                // parser's message. The report below is still sent with the SDK's
                                // code.
                                if (pair != null && pair.second != null) {
                                    pair.second.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        } else {
                            // With no audit result the file is accepted without checks and
                            // completes on the main thread, exactly as in the passed-audit path.
                            if (pair != null && pair.second != null) {
                                SdkConfig.getInstance().runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        CacheManager.getInstance().putFromSource(fileId, recFilePath);

                                        int duration1 = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess , urlSuffix = " + pair.first + ", filePath = " + recFilePath + ", duration = " + duration1);
                                        pair.second.onSuccess(fileId, recFilePath, duration1);
                                        DfgaManager.getInstance().reportDownloadAudio(mRoleId, pair.first, fileId, duration1, nErrCode, getGMEVersion());
                                    }
                                });

                                return;
                            }
                        }
                    } else {
                        // An SDK download error is passed through with its own code.
                        if (pair != null && pair.second != null) {
                            pair.second.onFail(nErrCode, "TMG -> download complete error.");
                        }
                    }

                    // Failure reports measure whatever is at the local path. No report is sent
                    // when no pair was pending for that path.
                    if (!TextUtils.isEmpty(recFilePath)) {
                        duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                    }
                    if (pair != null) {
                        DfgaManager.getInstance().reportDownloadAudio(mRoleId, pair.first, fileId, duration, nErrCode, getGMEVersion());
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
                String fileId = intent.getStringExtra(FILE_ID);
                String text = intent.getStringExtra(TEXT);
                Logger.d("data.getStringExtra(\"file_id\") = " + fileId + ", data.getStringExtra(\"text\") = " + text);
                if (!TextUtils.isEmpty(fileId)) {
                    // Removing the callback before the result is handled lets a new recognition
                    // for the same file id start after either outcome.
                    IAudioRecognizeCallback audioRecognizeCallback = mUploadRecognizeCallback.remove(fileId);
                    if (nErrCode == 0) {
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        if (!TextUtils.isEmpty(auditResult)) {
                            try {
                                AuditResult auditResultObj = JsonUtils.fromJson(auditResult, AuditResult.class);
                                // The text passes unchanged when the audit JSON parses to null,
                                // when audit_res is not 1, or when the label equals "normal".
                                if (auditResultObj == null || auditResultObj.audit_res != 1 || TextUtils.isEmpty(LABEL) || TextUtils.equals(NORMAL, auditResultObj.Label)) {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess , fileId = " + fileId);
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess , text = " + text);
                                    if (audioRecognizeCallback != null) {
                                        audioRecognizeCallback.onSuccess(fileId, text);
                                    }
                                    return;
                                }
                                // Flagged text is masked rather than dropped. Empty text falls
                                // back to the audit's AsrText, and each non-empty keyword from
                                // every ScanDetail entry is replaced. Only when no text is left
                                // does the call fail with -510.
                                if (audioRecognizeCallback != null) {
                                    if (TextUtils.isEmpty(text)) {
                                        text = auditResultObj.AsrText;
                                    }

                                    if (!TextUtils.isEmpty(text)) {
                                        if (auditResultObj.ScanDetail != null && !auditResultObj.ScanDetail.isEmpty()) {
                                            for (AuditResult.ScanDetailBean bean : auditResultObj.ScanDetail) {
                                                if (bean.KeyWord != null && !bean.KeyWord.isEmpty()) {
                                                    for (String keyWord : bean.KeyWord) {
                                                        if (!TextUtils.isEmpty(keyWord)) {
                                                            // String.replace swaps every literal occurrence for
                                                            // a single "*", whatever the keyword's length; "a
                                                            // bad day, bad" with keyword "bad" becomes "a * day,
                                                            // *".
                                                            text = text.replace(keyWord, "*");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess textResult = " + text);
                                        audioRecognizeCallback.onSuccess(fileId, text);
                                    } else {
                                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onFail label = " + auditResultObj.Label + ", AsrText=" + auditResultObj.AsrText);
                                        audioRecognizeCallback.onFail(-510, "Audit failure. label = " + auditResultObj.Label + ", AsrText=" + auditResultObj.AsrText);
                                    }
                                }
                            } catch (Exception e) {
                                if (audioRecognizeCallback != null) {
                                    audioRecognizeCallback.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        } else {
                            if (audioRecognizeCallback != null) {
                                audioRecognizeCallback.onSuccess(fileId, text);
                            }
                        }
                    } else {
                        if (audioRecognizeCallback != null) {
                            audioRecognizeCallback.onFail(nErrCode, "TMG -> speech to text complete error.");
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                // Other event ids, and a missing id, which reads as 0, fall through every test and
                // are ignored.
                int nEventID = intent.getIntExtra("event_id", 0);
                if (1 == nEventID) {
                    String[] userIDs = intent.getStringArrayExtra("user_list");
                    if (null != mRoomManagementCallback) {
                        mRoomManagementCallback.onRoomMemberListChange(1, userIDs);
                    } else if (null != mRoomStatusCallback && null != userIDs && userIDs.length > 0) {
                        for (int i = 0; i < userIDs.length; i++) {
                            String userID = userIDs[i];
                            Logger.d("ITMG_EVENT_ID_USER_ENTER userID = " + userID + ", i = " + i);
                            mRoomStatusCallback.onRoomMemberChange(1, userID);
                        }
                    }
                } else if (2 == nEventID) {
                    String[] userIDs = intent.getStringArrayExtra("user_list");
                    if (null != mRoomManagementCallback) {
                        mRoomManagementCallback.onRoomMemberListChange(2, userIDs);
                    } else if (null != mRoomStatusCallback && null != userIDs && userIDs.length > 0) {
                        for (int i = 0; i < userIDs.length; i++) {
                            String userID = userIDs[i];
                            Logger.d("ITMG_EVENT_ID_USER_EXIT userID = " + userID + ", i = " + i);
                            mRoomStatusCallback.onRoomMemberChange(2, userID);
                        }
                    }
                } else if (5 == nEventID) {
                    String[] userIDs = intent.getStringArrayExtra("user_list");
                    if (null != mRoomManagementCallback) {
                        mRoomManagementCallback.onRoomMemberListChange(5, userIDs);
                    } else if (null != mRoomStatusCallback && null != userIDs && userIDs.length > 0) {
                        for (int i = 0; i < userIDs.length; i++) {
                            String userID = userIDs[i];
                            Logger.d("ITMG_EVENT_ID_USER_HAS_AUDIO userID = " + userID + ", i = " + i);
                            // The speaker set is updated only on the per-user path. When a
                            // management callback is registered, ids 5 and 6 leave
                            // mAudioRoomUserListManager unchanged.
                            mAudioRoomUserListManager.addSpeakerInRoom(userID);
                            mRoomStatusCallback.onRoomMemberChange(5, userID);
                        }
                    }
                } else if (6 == nEventID) {
                    String[] userIDs = intent.getStringArrayExtra("user_list");
                    if (null != mRoomManagementCallback) {
                        mRoomManagementCallback.onRoomMemberListChange(6, userIDs);
                    } else if (null != mRoomStatusCallback && null != userIDs && userIDs.length > 0) {
                        for (int i = 0; i < userIDs.length; i++) {
                            String userID = userIDs[i];
                            Logger.d("ITMG_EVENT_ID_USER_NO_AUDIO userID = " + userID + ", i = " + i);
                            mAudioRoomUserListManager.removeSpeakerInRoom(userID);
                            mRoomStatusCallback.onRoomMemberChange(6, userID);
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE) {
                Logger.i("ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE nErrCode = " + nErrCode + ", nNewRoomType = " + intent.getIntExtra("new_room_type", 0) + ", nSubEventType = " + intent.getIntExtra("sub_event_type", 0));
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE) {
                int allUser = intent.getIntExtra("AllUser", 0);
                int accUser = intent.getIntExtra("AccUser", 0);
                int proxyUser = intent.getIntExtra("ProxyUser", 0);
                Logger.i("allUser = " + allUser + ", accUser = " + accUser + ", proxyUser = " + proxyUser);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onMemberCountChange(allUser, accUser, proxyUser);
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE) {
                int audioStreams = intent.getIntExtra("AudioStreams", 0);
                Logger.d("data.getIntExtra(\"AudioStreams\") = " + audioStreams);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onAudioStreamsChange(audioStreams);
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
                if (nErrCode == 0) {
                    // These calls post to the main thread, so the volumes take effect after
                    // onEnterRoom has already been called.
                    setMicVolume(CONSTANT_SPECIAL_VOLUME);
                    setSpeakerVolume(CONSTANT_SPECIAL_VOLUME);
                    SdkConfig.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            OneVoiceSDK.getInstance().enableAudioRecv(mPlatformType, true);
                        }
                    });

                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onEnterRoom();
                    }
                    Logger.d("ITMG_MAIN_EVENT_TYPE_ENTER_ROOM");
                } else {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                // This runs even when entry failed, so the user list manager is told about every
                // entry attempt.
                mAudioRoomUserListManager.enterRoom();

                DfgaManager.getInstance().reportEnterRoom(mRoomId, 1, 1, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
                if (nErrCode == 0) {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onExitRoom();
                    }
                    Logger.i("ITMG_MAIN_EVENT_TYPE_EXIT_ROOM");
                } else {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                // Clearing the exit and status callbacks stops later room events from reaching
                // listeners of the room just left. A new enterAudioRoom or exitAudioRoom sets them
                // again.
                mAudioRoomUserListManager.exitRoom();
                mAudioRoomExitCallback = null;
                mRoomStatusCallback = null;

                DfgaManager.getInstance().reportExitRoom(mRoomId, 1, 1, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onDisconnectRoom(nErrCode, "room disconnect. strMsg = " + strMsg);
                    mRoomStatusCallback = null;
                }
                Logger.d("ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT nErrCode = " + nErrCode + ", strMsg = " + strMsg);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR) {
                Logger.d("ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                if (null != mRoomManagementCallback) {
                    mAudioRoomManagement.receiveAudioSendMsg(intent, mRoomManagementCallback);
                }
            }
        }
    };
    /**
     * There is one active recording at a time. doStartRecording sets this, and each completion,
     * failure or cancel path clears it, so starting a new recording replaces the previous
     * callback.
     */
    IAudioRecordCallback mRecordingCallback = null;
    private IAudioRoomCallback mRoomStatusCallback = null;
    private IRoomManagementCallback mRoomManagementCallback = null;
    /**
     * Pairs of file path and play callback. playAudioFile moves the current pair into
     * mPrePlayCallback when a new play starts, so one earlier play can still be matched; a third
     * overlapping play overwrites it.
     */
    private Pair<String, IAudioPlayCallback> mCurrentPlayCallback = null;
    private Pair<String, IAudioPlayCallback> mPrePlayCallback = null;
    private IAudioRoomExitCallback mAudioRoomExitCallback = null;
    /**
     * Pending uploads keyed by the local file path passed to uploadAudioFile. An entry exists only
     * after the SDK accepted the upload, and it also blocks duplicates with -508.
     */
    private HashMap<String, IAudioUploadCallback> mUploadCallback = new HashMap<>();
    /**
     * Pending recognitions keyed by file id. The duplicate check in recognizeAudioUrl reads it,
     * and the speech-to-text event removes entries.
     */
    HashMap<String, IAudioRecognizeCallback> mUploadRecognizeCallback = new HashMap<>();
    /**
     * Pending downloads keyed by absolute local file path. The value keeps the caller's id for
     * analytics next to the callback.
     */
    HashMap<String, Pair<String, IAudioDownloadCallback>> mDownloadCallback = new HashMap<>();

    /**
     *  @brief setUpWithAppId/setPlatformInit中传入的roleId，初始化语音SDK时作为openId使用
     */
    String mRoleId = "";
    /**
     * setUpWithAppId compares the user and server ids with the values stored here to decide
     * whether a fresh signature is needed. checkGMEConfig refuses to initialise while either is
     * empty.
     */
    private String mUserId = "";
    private String mServerId = "";
    /**
     * The room id is sent with each config request and used in room analytics. enterAudioRoom sets
     * it, and both setup methods reset it to "".
     */
    String mRoomId = "";
    /**
     * The sdkType goes into the config request. The type is mapped through PLATFORM_TYPE in init
     * to choose the platform.
     */
    private int sdkType = 0;
    private int type = 0;
    /**
     * Expiry of the current signature, in local epoch seconds. The initial 0 means the first
     * checkGMEConfig always fetches.
     */
    private long expireTime = 0;
    private String secretId = "";
    /**
     * Base64 text from the config. It is decoded each time it is applied as the translation key or
     * passed to joinRoomPlatform.
     */
    String authBuffer = "";

    /**
     * The host that downloads by URL suffix are resolved against. It comes from the custom
     * download host in setPlatformInit or from a non-empty host in the config, whichever was set
     * last. It stays null until one of them is set.
     */
    private String voiceFileHost;

    /**
     * Creates an independent manager. The shared one comes from getInstance.
     */
    public AudioOperationManager() {
    }

    /**
     * The shared instance is created on first call through JVM class initialization of Holder.
     */
    public static AudioOperationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A class that holds the shared instance; the JVM builds it only once Holder is first touched.
     */
    private static class Holder {
        private static final AudioOperationManager INSTANCE = new AudioOperationManager();
    }

    /**
     * The duration is read on the main thread. Any value of 0 or less is reported as -501, and
     * with a null callback nothing is read at all.
     */
    public void getVoiceFileDuration(String filePath, IAudioGetVoiceFileDurationCallback callback) {
        SdkConfig.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Logger.d("getVoiceFileDuration filePath = " + filePath);

                    int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, filePath);

                    // A missing or unreadable file is reported through this check, because the SDK
                    // returns a non-positive duration for it rather than throwing.
                    if (duration > 0) {
                        callback.onSuccess(filePath, duration);
                    } else {
                        callback.onFail(-501, "getVoiceFileDuration error.");
                    }
                }
            }
        });
    }

    /**
     * The codeUrl is both the file converted to text and the key of the pending recognition. A
     * second request for the same codeUrl fails with -508 until its recognition event arrives.
     */
    public void recognizeAudioUrl(String codeUrl, IAudioRecognizeCallback callback) {
        // The duplicate check and the start of the task both run on the main handler. The
        // RecognizeAudioTask runs only once checkGMEConfig succeeds, through the
        // RecognizeGmeInitCallback wrapper.
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("recognizeAudioUrl codeUrl = " + codeUrl + ", isInit = " + mIsInit);

                // Only a non-null entry counts as in progress, so a file id whose entry was
                // removed by its event can be recognised again.
                if (mUploadRecognizeCallback != null && mUploadRecognizeCallback.size() > 0 && mUploadRecognizeCallback.get(codeUrl) != null) {
                    if (callback != null) {
                        callback.onFail(-508, "codeUrl is uploading.");
                    }
                    return;
                }
                // Passing false means a fetch happens only when the SDK is not initialised or the
                // signature has expired.
                checkGMEConfig(false, new RecognizeGmeInitCallback(new RecognizeAudioTask(AudioOperationManager.this, codeUrl, callback)));
            }
        });
    }

    /**
     * This asks the server, not the SDK, for a room's user count. An empty room id fails at once
     * on the calling thread with -501, and otherwise the request is started from the main thread.
     */
    public void getUserNumberInChatRoom(String roomId, IAudioRoomUserCountCallback callback) {
        Logger.d("getUserNumberInChatRoom roomId = " + roomId);

        // A response with code 0 and a result gives the user number. Another code is passed on
        // with the server message, and a missing body or a network error gives -502.
        if (!TextUtils.isEmpty(roomId)) {
            SdkConfig.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    Call<BaseHttpResponse<GMEAudioRoomInfo>> call = ActivityNetApi.buildGmeRoomInfoCall(roomId);
                    call.enqueue(new Callback<BaseHttpResponse<GMEAudioRoomInfo>>() {
                        @Override
                        public void onResponse(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Response<BaseHttpResponse<GMEAudioRoomInfo>> response) {
                            if (response != null && response.body() != null) {
                                Logger.d("getAudioGMERoomInfoHttpEngine response = " + JsonUtils.toJson(response.body()));
                                if (response.body().getCode() == 0 && response.body().getResult() != null) {
                                    if (callback != null) {
                                        callback.onSuccess(response.body().getResult().getUserNumber());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(response.body().getCode(), "msg = " + response.body().getMessage() + ", result = " + response.body().getResult());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(-502, "getAudioGMERoomInfoHttpEngine response is empty.");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Throwable throwable) {
                            if (callback != null) {
                                callback.onFail(-502, "getAudioGMERoomInfoHttpEngine error. msg = " + throwable.getMessage());
                            }
                        }
                    });
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-501, "getUserNumberInChatRoom roomId is empty.");
            }
        }
    }

    /**
     * Chooses the app id and identity before setup. The app id must have an entry in
     * mSignatureInfo, whose value becomes the base URL, and role and user ids must be non-empty,
     * or -501 is returned. A fresh signature is requested only when something changed; otherwise
     * checkGMEConfig may succeed right away.
     */
    public void setUpWithAppId(String appId, String roleId, String userId, String serverId, int type, int sdkType, IAudioSetAppIdCallback audioSetAppIdCallback) {
        Logger.d("setPlatformInit roleId = " + roleId + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type + ", appId = " + appId);
        // The app id is both the token and the key into mSignatureInfo, so an unknown app id fails
        // before any state changes.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId))) {
            if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(userId)) {
                boolean requestSignature = false;
                boolean isSwitchAppId = false;
                // Switching app ids replaces the token and base URL, so every later request,
                // including the config fetch below, goes to the new app's server.
                if (!TextUtils.equals(appId, SdkConfig.getInstance().getToken())) {
                    isSwitchAppId = true;
                    //切换token
                    SdkConfig.getInstance().setToken(appId);
                    //切换baseUrl
                    SdkConfig.getInstance().setBaseUrl(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId));
                }
                // For example, the same appId with a new roleId, or with a different sdkType, sets
                // requestSignature to true, and a call with every value unchanged leaves it false.
                if (isSwitchAppId) {
                    requestSignature = true;
                } else if (!TextUtils.equals(roleId, mRoleId) || !TextUtils.equals(userId, mUserId) || !TextUtils.equals(serverId, mServerId) || sdkType != this.sdkType || type != this.type) {
                    requestSignature = true;
                }
                this.mRoleId = roleId;
                this.mUserId = userId;
                this.mServerId = serverId;
                // The room id is cleared so the config request is not tied to a room from an
                // earlier session.
                this.mRoomId = "";
                this.sdkType = sdkType;
                this.type = type;
                // On failure the manager goes back to uninitialised and every pending callback is
                // dropped, so the caller must call a setup method again.
                checkGMEConfig(requestSignature, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.d("checkGMEConfig onSuccess secretId = " + secretId + ", mRoleId = " + mRoleId);
                        if (audioSetAppIdCallback != null) {
                            audioSetAppIdCallback.onSuccess(appId);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Resetting mIsInit makes the next checkGMEConfig fetch and initialise
                        // again.
                        mIsInit = false;
                        unregisterAudioSubDispatcher();
                        if (audioSetAppIdCallback != null) {
                            audioSetAppIdCallback.onFail(code, "gme config request error. msg = " + msg);
                        }
                    }
                });

            } else {
                if (audioSetAppIdCallback != null) {
                    audioSetAppIdCallback.onFail(-501, "userinfo error.");
                }
            }
        } else {
            if (audioSetAppIdCallback != null) {
                audioSetAppIdCallback.onFail(-501, "appId error.");
            }
        }
    }

    /**
     * Sets up like setUpWithAppId but with no app id checks, and it always requests a fresh
     * signature. An empty server id is rejected later by checkGMEConfig with -500 if the SDK is
     * not yet initialised.
     */
    public void setPlatformInit(String roleId, String userId, String serverId, int type, int sdkType, IAudioRoomInitCallback callback) {
        Logger.d("setPlatformInit roleId = " + roleId + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type);

        this.mRoleId = roleId;
        this.mUserId = userId;
        this.mServerId = serverId;
        this.mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;

        // A custom download host, when configured, sets voiceFileHost now. A non-empty host in the
        // config response still replaces it afterwards.
        String customDownloadHost = DomainManager.getInstance().getGmeDownloadHost();
        Logger.d("[setPlatformInit] custom domain=" + customDownloadHost);
        if (!TextUtils.isEmpty(customDownloadHost)) {
            // The download base is the custom host followed by a fixed files path. Suffixes are
            // joined to it with "/" in downloadAudioFile.
            voiceFileHost = customDownloadHost + "/" + "files/v2/YOUR_GME_APP_ID/gme-v2-sh";
        }

        // Failure resets init state and clears pending callbacks, the same recovery setUpWithAppId
        // uses.
        checkGMEConfig(true, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                Logger.d("checkGMEConfig onSuccess secretId = " + secretId + ", mRoleId = " + mRoleId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }
        });
    }

    /**
     * Used in every analytics report. It asks the SDK on each call, for whatever platform is
     * current.
     */
    final String getGMEVersion() {
        return OneVoiceSDK.getInstance().sdkVersionPlatform(mPlatformType);
    }

    /**
     * Runs on the main handler and passes the fetched secretId, mRoleId and dispatcherBase to
     * setPlatform, so events start flowing only after this. Success sets mIsInit and switches
     * mPlatformType, and failure clears pending callbacks and returns the SDK error type.
     */
    private void init(final IAudioRoomInitCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("init. secretId = " + secretId + ", roleId = " + mRoleId);
                // The platform is taken from the type stored by the setup methods, so a changed
                // type takes effect only on the next init.
                PlatformType cureType = PLATFORM_TYPE.getPlatformType(type);
                WPRTCErrorCode code = OneVoiceSDK.getInstance().setPlatform(SdkConfig.getInstance().getAppContext(),
                        cureType, String.valueOf(secretId), "wm", mRoleId, DebugModeManager.getInstance().isDebugAllowed(SdkConfig.getInstance().getAppContext()), SdkConfig.getInstance().getPlatform(), dispatcherBase);
                // mPlatformType changes only here on success, so a failed init leaves SDK calls on
                // the previous platform.
                if (WPRTCErrorCode.Success == code) {
                    Logger.d("WPRTCErrorCode.Success");
                    mIsInit = true;
                    mPlatformType = cureType;
                    Logger.d("setPlatformInit onSuccess ");
                    Logger.d("gmeVersion = " + getInstance().getGMEVersion());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // Failure also calls unregisterAudioSubDispatcher, so callbacks waiting from
                    // before are dropped without being called.
                    Logger.d("setPlatformInit onFailed code = " + code);
                    mIsInit = false;
                    unregisterAudioSubDispatcher();
                    if (callback != null) {
                        callback.onFail(code.getErrorType(), "voice sdk init error.");
                    }
                }
            }
        });
    }

    /**
     * Makes sure the SDK is initialised and the signature is current before a feature runs. It
     * fetches the config when asked, when the SDK is not initialised, or when the signature has
     * expired, and stores the credentials. It then runs init if needed, or calls onSuccess right
     * away when nothing had to be fetched.
     */
    final void checkGMEConfig(boolean requestSign, final IGMEInitCallback callback) {
        Logger.d("checkGMEConfig request = " + requestSign);
        boolean request = requestSign;
        // Before init there are no credentials, so a fetch is forced. Role, server and user ids
        // must all be set or the call fails with -500 without a request.
        if (!mIsInit) {
            request = true;
            if (TextUtils.isEmpty(mRoleId) || TextUtils.isEmpty(mServerId) || TextUtils.isEmpty(mUserId)) {
                if (callback != null) {
                    callback.onFail(-500, "Not init. params error. roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId);
                }
                return;
            }
        }
        // Comparisons are in seconds, matching the expiry computed from the config.
        long time = System.currentTimeMillis() / 1000;
        Logger.d("checkGMEConfig expireTime = " + expireTime + ", currentTime = " + time);
        // 签名过期时也需要重新请求
        if (expireTime <= time) {
            request = true;
        }
        // All three ids, the room id and the sdkType go into the request, so the signature matches
        // the room entered, if any.
        if (request) {
            Logger.d("checkGMEConfig roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId + ", roomId = " + mRoomId + ", sdkType = " + sdkType);
            Call<BaseHttpResponse<GMEAudioConfig>> call = ActivityNetApi.buildGmeConfigCall(mRoleId, mServerId, mUserId, mRoomId, sdkType);
            call.enqueue(new Callback<BaseHttpResponse<GMEAudioConfig>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<GMEAudioConfig>> call, Response<BaseHttpResponse<GMEAudioConfig>> response) {
                    Logger.d("checkGMEConfig onResponse result = " + response + ", thread = " + Thread.currentThread());
                    if (response != null && response.body() != null) {
                        Logger.d("getAudioGMEConfigHttpEngine response = " + JsonUtils.toJson(response.body()));
                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                            GMEAudioConfig config = response.body().getResult();
                            // The config is accepted only with a role id and a non-empty auth
                            // buffer and secret id. Otherwise -503 is returned with the values it
                            // received, and the stored credentials stay as they were.
                            if (!TextUtils.isEmpty(mRoleId) && !TextUtils.isEmpty(config.getAuthBuffer()) && !TextUtils.isEmpty(config.getSecretId())) {
                                secretId = config.getSecretId();
                                authBuffer = config.getAuthBuffer();
                                // Expiry uses the server's remaining lifetime added to the local
                                // clock, so a skewed device clock does not matter. With server
                                // expiredTime 5000, currentTime 4400 and local time 1000000,
                                // expireTime becomes 1000600.
                                expireTime = config.getExpiredTime() - config.getCurrentTime() + System.currentTimeMillis() / 1000;
                                mIsSpamUrl = config.getIsSpam();
                                mIsSpamMessage = config.getIsSpamVoice();
                                Logger.d("checkGMEConfig expireTime = " + expireTime);
                                // Each accepted config also pushes the voice rate to the user list
                                // manager and may replace voiceFileHost.
                                mAudioRoomUserListManager.setRate(config.getVoice());
                                if (!TextUtils.isEmpty(config.getHost())) {
                                    voiceFileHost = config.getHost();
                                }
                                // Only an uninitialised SDK is initialised here. An initialised
                                // one keeps its platform and just receives the refreshed
                                // credentials before onSuccess.
                                if (!mIsInit) {
                                    init(new IAudioRoomInitCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            if (callback != null) {
                                                callback.onFail(code, msg);
                                            }
                                        }
                                    });
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(-503, "config.getOpenId() = " + mRoleId + ", config.getSecretId() = " + config.getSecretId() + ", config.getAuthBuffer() = " + config.getAuthBuffer());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(response.body().getCode(), "checkGMEConfig onFail. message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(-503, "config request result is empty.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<GMEAudioConfig>> call, Throwable throwable) {
                    if (callback != null) {
                        callback.onFail(-503, throwable.getMessage());
                    }
                }
            });
        } else {
            // When nothing needs fetching, success is reported at once on the calling thread, so
            // callers may get onSuccess before this method returns.
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Downloads by server suffix. After the config check, the URL is voiceFileHost plus "/" plus
     * the suffix, the local folder comes from CacheManager for that URL, and the suffix becomes
     * the id passed into the download's analytics report.
     */
    public void downloadAudioFile(String urlSuffix, IAudioDownloadCallback callback) {
        Logger.d("downloadAudioFile urlSuffix = " + urlSuffix);
        checkGMEConfig(false, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(urlSuffix)) {
                    final String url = voiceFileHost + "/" + urlSuffix;
                    String localPath = CacheManager.getInstance().getAudioPath(url);
                    downloadAudioFile(urlSuffix, url, localPath, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, "onFail msg = " + msg);
                }
            }
        });
    }

    public void downloadAudioFile(String downloadUrl, String localPath, IAudioDownloadCallback callback) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadAudioFile(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1), downloadUrl, localPath, callback);
            return;
        }
        if (callback != null) {
            callback.onFail(-501, "params error.");
        }
    }

    private void downloadAudioFile(String callbackId, String downloadUrl, String localPath, IAudioDownloadCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The extension is stripped only for ".ptt", in any letter case. Other names are
                // kept whole.
                String namePre = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                if (namePre.toLowerCase().endsWith(PTT_SUFFIX)) {
                    namePre = namePre.substring(0, namePre.lastIndexOf("."));
                }

                Logger.d("downloadAudioFile callbackId = " + callbackId + ", downloadUrl = " + downloadUrl + ", localPath = " + localPath + ", isRoomEntered() = " + isRoomEntered() + ", isInit = " + mIsInit + ", namePre = " + namePre);
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(localPath)) {
                    // The absolute path of this file is the map key the download-complete event
                    // looks up, so both sides must build it the same way.
                    File file = new File(localPath, namePre);
                    Logger.d("localPath = " + file);

                    // The key comes from the stored authBuffer, so it reflects the most recent
                    // accepted config.
                    OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));
                    Logger.d("downloadAudioFile applyTranslationKeyPlatform");

                    // A second download to the same local file while the first is pending fails at
                    // once with -508, and the first keeps its callback.
                    if (mDownloadCallback != null && mDownloadCallback.size() > 0 && mDownloadCallback.get(file.getAbsolutePath()) != null) {
                        if (callback != null) {
                            callback.onFail(-508, "filePath is downloading.");
                        }
                    } else {
                        // Registering after the SDK accepts means a rejected request leaves no
                        // entry that could block a later retry.
                        if (OneVoiceSDK.getInstance().downloadRecordedFilePlatform(mPlatformType, downloadUrl, file.getAbsolutePath()) == WPRTCErrorCode.Success) {
                            mDownloadCallback.put(file.getAbsolutePath(), new Pair<>(callbackId, callback));
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "downloadRecordedFilePlatform failed.");
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                }
            }
        });

    }

    /**
     * Runs the config check on the main handler, applies the translation key, rejects an empty
     * path with -501 and a pending path with -508, then asks the SDK to upload. The callback is
     * stored under the path and answered by the upload-complete event.
     */
    public void uploadAudioFile(String filePath, IAudioUploadCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("uploadAudioFile , filePath = " + filePath);

                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));

                        Logger.d("uploadRecordedFilePlatform applyTranslationKeyPlatform");

                        // The duplicate check is keyed by the exact path string. The same file
                        // passed as a different string is not treated as a duplicate.
                        if (mUploadCallback != null && mUploadCallback.size() > 0 && mUploadCallback.get(filePath) != null) {
                            if (callback != null) {
                                callback.onFail(-508, "filePath is uploading.");
                            }
                        } else {
                            if (TextUtils.isEmpty(filePath)) {
                                if (callback != null) {
                                    callback.onFail(-501, "filePath is empty.");
                                }
                            } else {
                                // The -1 goes to the SDK as given. The callback is stored only on
                                // acceptance, so a rejected upload can be retried at once.
                                if (OneVoiceSDK.getInstance().uploadRecordedFilePlatform(mPlatformType, filePath, -1) == WPRTCErrorCode.Success) {
                                    mUploadCallback.put(filePath, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-502, "uploadRecordedFilePlatform failed.");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("onFail code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.onFail(code, "uploadAudioFile onFail msg = " + msg);
                        }
                    }
                });
            }
        });

    }

    /**
     * The init check runs synchronously on the caller's thread, so "Not init." may arrive before
     * this method returns. The SDK call itself is posted to the main handler.
     */
    public void addAudioBlackList(String roleId, IAudioBlackListCallback callback) {
        Logger.d("addAudioBlackList roleId = " + roleId);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                addBlackList(roleId, callback);
            }
        });
    }

    /**
     * A status of 0 from the SDK counts as success. Any other status is passed to onFail as the
     * code.
     */
    private void addBlackList(String roleId, IAudioBlackListCallback callback) {
        int status = OneVoiceSDK.getInstance().addAudioBlackList(mPlatformType, roleId);
        if (status == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(status, "addAudioBlackList onFail.");
            }
        }
    }

    /**
     * Same structure as addAudioBlackList: a synchronous init check, then the SDK call on the main
     * handler.
     */
    public void removeAudioBlackList(String roleId, IAudioBlackListCallback callback) {
        Logger.d("removeAudioBlackList roleId = " + roleId);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                removeBlackList(roleId, callback);
            }
        });
    }

    /**
     * A status of 0 counts as success. Any other status goes to onFail.
     */
    private void removeBlackList(String roleId, IAudioBlackListCallback callback) {
        int status = OneVoiceSDK.getInstance().removeAudioBlackList(mPlatformType, roleId);
        if (status == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(status, "removeAudioBlackList onFail.");
            }
        }
    }

    /**
     * Sets the caller's room role: 0 is anchor, 1 is audience, and any other value fails with
     * -501. Becoming audience first turns the mic off if it is on; if that returns non-zero, the
     * call fails with -500 and the role is left unchanged.
     */
    public void setAudioRole(int role, IAudioSetAudioRoleCallback callback) {
        Logger.d("setAudioRole role = " + role);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ITMGContext.ITMG_AUDIO_MEMBER_ROLE audioRole;
                if (role == 0) {
                    audioRole = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
                } else if (role == 1) {
                    audioRole = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE;
                    if (getMicEnable()) {
                        Logger.d("OneVoiceSDK setAudioRole setupEnableMic.");
                        int status = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false);
                        if (status != 0) {
                            if (callback != null) {
                                callback.onFail(-500, "Not init.");
                            }
                            return;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "error role value.");
                    }
                    return;
                }
                // The SDK's return code decides the result, with 0 as success.
                int code = OneVoiceSDK.getInstance().setAudioRole(mPlatformType, audioRole);
                Logger.d("OneVoiceSDK setAudioRole code = " + code);
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(code, "setAudioRole error.");
                    }
                }
            }
        });
    }

    /**
     * mRoomId is set before the forced config fetch, so the new signature is requested for this
     * room. The status callback is stored only when an auth buffer exists. The join call's return
     * value is only logged, and the outcome reaches the callback through the ENTER_ROOM event.
     */
    public void enterAudioRoom(final String roomId, final int roomType, final IAudioRoomCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("enterAudioRoom roomId = " + roomId + ", roomType = " + roomType);
                // Set before checkGMEConfig builds its request. Moving it after the check would
                // sign for the previous room.
                mRoomId = roomId;

                checkGMEConfig(true, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));

                        Logger.d("enterAudioRoom applyTranslationKeyPlatform");

                        // An empty auth buffer fails with -502 before joining, and the status
                        // callback is left as it was.
                        if (!TextUtils.isEmpty(authBuffer)) {
                            GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                            mRoomStatusCallback = callback;
                            Logger.d("checkGMEConfig onSuccess");
                            Logger.e("OneVoiceSDK.getInstance().joinRoomPlatform(PlatformType.WPRTCGME, roomInfo, null) = " + OneVoiceSDK.getInstance().joinRoomPlatform(mPlatformType, roomInfo, null, Base64.decode(authBuffer, Base64.DEFAULT)));
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "authBuffer is null. ");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancelling stops the SDK and fails the recording at once with -502 "cancel". Stopping
     * normally leaves the callback in place, and the completion event answers it.
     */
    public void stopRecording(final boolean isCancel) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("stopRecording cancel = " + isCancel);
                // The callback and record runnable are cleared here, because a cancelled recording
                // is not expected to deliver a completion this class would handle.
                if (isCancel) {
                    OneVoiceSDK.getInstance().cancelRecording(mPlatformType);
                    if (mRecordingCallback != null) {
                        mRecordingCallback.onFail(-502, "cancel");
                        mRecordingCallback = null;
                        mAudioRoomUserListManager.stopRecordRunnable();
                    }
                    mRecognizeText = "";
                } else {
                    OneVoiceSDK.getInstance().stopRecordingPlatform(mPlatformType);
                }
            }
        });
    }

    /**
     * Posts the SDK resume to the main handler for the current platform. No init check is made.
     */
    public void resume() {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("resume");
                OneVoiceSDK.getInstance().resume(mPlatformType);
            }
        });
    }

    /**
     * Posts the SDK pause to the main handler for the current platform. No init check is made.
     */
    public void pause() {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("pause");
                OneVoiceSDK.getInstance().pause(mPlatformType);
            }
        });
    }

    /**
     * Tears down the SDK platform and drops every pending callback. The next feature call goes
     * through checkGMEConfig, which fetches the config and runs init again.
     */
    public void unsetPlatform() {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("unsetPlatform");
                OneVoiceSDK.getInstance().unsetPlatform(mPlatformType);
                mIsInit = false;
                unregisterAudioSubDispatcher();
            }
        });
    }

    /**
     * Pending callbacks are dropped without being called, so their callers get no final result.
     * mAudioRoomExitCallback is not cleared here.
     */
    private void unregisterAudioSubDispatcher() {
        Logger.d("unregisterAudioSubDispatcher");
        mDownloadCallback.clear();
        mCurrentPlayCallback = null;
        mPrePlayCallback = null;

        mRecordingCallback = null;
        mRoomStatusCallback = null;
        mRoomManagementCallback = null;
        mUploadCallback.clear();
        mUploadRecognizeCallback.clear();
        mRecognizeText = "";
    }

    /**
     * The current play pair moves to the previous slot before the new one is stored, so the
     * completion of an overlapping earlier file can still be matched. onStartPlaying fires before
     * the SDK is asked to play, and a refused play fails with -502 and clears only the current
     * slot.
     */
    public void playAudioFile(final String filePath, final IAudioPlayCallback audioPlayCallback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("playAudioFile filePath = " + filePath + ", isRoomEntered() = " + isRoomEntered());
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(filePath)) {
                            // Only one earlier play is kept. A third overlapping play overwrites
                            // mPrePlayCallback, and that callback will not be matched.
                            if (mCurrentPlayCallback != null) {
                                mPrePlayCallback = mCurrentPlayCallback;
                            }
                            mCurrentPlayCallback = new Pair<>(filePath, audioPlayCallback);
                            Logger.d("playRecordedFilePlatform filePath = " + filePath + ", audioPlayCallback = " + audioPlayCallback);
                            // The volume setting on PTT runs before each playback starts.
                            getPTT().setPlayVolumeMethod(81406837);
                            // Callers that implement IAudioStartPlayingCallback hear about the
                            // start even if the SDK then refuses to play, in which case onFail
                            // follows.
                            if (audioPlayCallback instanceof IAudioStartPlayingCallback) {
                                ((IAudioStartPlayingCallback) audioPlayCallback).onStartPlaying();
                            }
                            // On refusal the current slot is cleared, but the pair moved into
                            // mPrePlayCallback stays in place.
                            if (OneVoiceSDK.getInstance().playRecordedFilePlatform(mPlatformType, filePath) != WPRTCErrorCode.Success) {
                                if (audioPlayCallback != null) {
                                    audioPlayCallback.onFail(-502, "playRecordedFilePlatform failed.");
                                }
                                mCurrentPlayCallback = null;
                            }
                        } else {
                            if (audioPlayCallback != null) {
                                audioPlayCallback.onFail(-501, "params error. filePath is empty.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (audioPlayCallback != null) {
                            audioPlayCallback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the SDK stop to the main thread. No callback is removed here.
     */
    public void stopPlayingAudioFile() {
        SdkConfig.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.d("stopPlayingAudioFile");
                OneVoiceSDK.getInstance().stopPlayFilePlatform(mPlatformType);
            }
        });
    }

    /**
     * Limits the volume to 0..200, saves it under the role's key, and applies it only if the SDK
     * is initialised, so a value set before init is used at the next room entry. The sentinel
     * value instead reapplies the saved value, 100 if none was saved. 250 is stored as 200, and -5
     * as 0.
     */
    public void setSpeakerVolume(int volume) {
        Logger.d("setSpeakerVolume.volume=" + volume);
        SdkConfig.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                String key = getSpeakerVolumeKeyParam();
                Logger.d("setSpeakerVolume.volume=" + volume + ",key=" + key);
                int tempVolume = volume;
                // The sentinel skips limiting and saving, so the saved value itself is never
                // overwritten with it.
                if (volume != CONSTANT_SPECIAL_VOLUME) {
                    if (volume > 200) {
                        tempVolume = 200;
                    } else if (volume < 0) {
                        tempVolume = 0;
                    }
                    // Saving happens even when the SDK is not initialised. ENTER_ROOM applies the
                    // saved value through the sentinel later.
                    SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).putInt(key, tempVolume);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, tempVolume);
                    }
                } else {
                    // With nothing saved for this role, 100 is used.
                    tempVolume = SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getIntWithDefault(key, 100);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, tempVolume);
                    }
                }
            }
        });
    }

    /**
     * Returns the saved preference for the current role, 100 if unset, not the value the SDK
     * currently uses.
     */
    public int getSpeakerVolume() {
        Logger.d("getSpeakerVolume");
        String key = getSpeakerVolumeKeyParam();
        int volume = SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getIntWithDefault(key, 100);
        Logger.d("getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    /**
     * Same rules as setSpeakerVolume, for the mic key: limit to 0..200, save per role, apply only
     * when initialised, and treat the sentinel as reapplying the saved value.
     */
    public void setMicVolume(int volume) {
        Logger.d("setMicVolume.volume=" + volume);
        SdkConfig.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                String key = getMicVolumeKeyParam();
                Logger.d("setMicVolume.volume=" + volume + ",key=" + key);
                int tempVolume = volume;
                if (volume != CONSTANT_SPECIAL_VOLUME) {
                    if (volume > 200) {
                        tempVolume = 200;
                    } else if (volume < 0) {
                        tempVolume = 0;
                    }
                    SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).putInt(key, tempVolume);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, tempVolume);
                    }
                } else {
                    tempVolume = SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getIntWithDefault(key, 100);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, tempVolume);
                    }
                }
            }
        });
    }

    /**
     * Returns the saved mic preference for the current role, 100 if unset.
     */
    public int getMicVolume() {
        Logger.d("getMicVolume");
        String key = getMicVolumeKeyParam();
        int volume = SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getIntWithDefault(key, 100);
        Logger.d("getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    /**
     * Hands out the shared PTT instance that recording and playback use for volume settings.
     */
    public PTT getPTT() {
        return PTT.getInstance();
    }

    /**
     * Reads the SDK's mic state as a boolean, without the init check that getMicEnable adds.
     */
    private boolean getEnableMic() {
        return OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
    }

    /**
     * Returns the SDK's speaker state as an int. getLoudspeakerEnable treats 1 as on, and the
     * value goes into mic analytics reports as it is.
     */
    final int getEnableSpeaker() {
        return OneVoiceSDK.getInstance().getEnableSpeakerWithPlatform(mPlatformType);
    }

    /**
     * Starts a recording into a new cache file named from the current time in milliseconds. A null
     * activity does nothing and sends no callback. After the config check, RECORD_AUDIO is checked
     * and the result is passed to the permission step.
     */
    public void startRecording(Activity activity, boolean isTranslate, IAudioRecordCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // The name is built before the config check, so the file path belongs to this
                    // request even if the check takes a network round trip.
                    String filePath = CacheManager.getInstance().getAudioPath(String.valueOf(System.currentTimeMillis()));
                    Logger.d("startRecording isTranslate = " + isTranslate + ", filePath = " + filePath);
                    checkGMEConfig(false, new IGMEInitCallback() {
                        @Override
                        public void onSuccess() {
                            List<String> granted = new ArrayList<>();
                            List<String> denied = new ArrayList<>();
                            // Only the permission the process already holds is checked. The user
                            // is not asked for it here.
                            if (activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                granted.add(Manifest.permission.RECORD_AUDIO);
                            } else {
                                denied.add(Manifest.permission.RECORD_AUDIO);
                            }
                            askBlueConnectPermissionWhenStartRecording(activity, granted, denied, new ArrayList<String>(), callback, isTranslate, filePath);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if (callback != null) {
                                callback.onFail(code, "onFail msg = " + msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Recording goes ahead when the granted list is non-empty, and otherwise fails with -504. Only
     * the granted list decides the outcome.
     */
    final void askBlueConnectPermissionWhenStartRecording(Activity activity, List<String> grantedPermissions, List<String> deniedPermissions, List<String> bluetoothPermissions, final IAudioRecordCallback callback, boolean isTranslate, String filePath) {
        Logger.d("onPermissionResult");
        if (grantedPermissions.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doStartRecording(callback, isTranslate, filePath);
        } else {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        }
    }

    /**
     * Starts the SDK recording and takes ownership of the callback. With translation, the key is
     * applied first and a failure there gives -501. Streaming recognition uses simplified Chinese
     * for both languages. A refused start or an empty path gives -502 without storing the
     * callback.
     */
    private void doStartRecording(final IAudioRecordCallback callback, boolean isTranslate, String filePath) {
        final String localPath = filePath;
        Logger.d("startRecording");
        // The short-circuit skips applying the key when no translation is wanted.
        if (!isTranslate || OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT)) == WPRTCErrorCode.Success) {
            Logger.d("onPermissionResult isTranslate = " + isTranslate);
            getPTT().setRecordVolumeMethod(81406837);
            if (isTranslate) {
                // The empty-path test runs after the SDK call, so the SDK has already been asked
                // to record when the empty path is reported.
                if (OneVoiceSDK.getInstance().startRecordingWithStreamingRecognition(mPlatformType, localPath, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE) != WPRTCErrorCode.Success
                        || TextUtils.isEmpty(localPath)) {
                    if (callback != null) {
                        callback.onFail(-502, "startRecordingWithStreamingRecognition failed.");
                    }
                    return;
                }
            } else {
                if (OneVoiceSDK.getInstance().startRecording(mPlatformType, localPath) != WPRTCErrorCode.Success
                        || TextUtils.isEmpty(localPath)) {
                    if (callback != null) {
                        callback.onFail(-502, "startRecording failed.");
                    }
                    return;
                }
            }
            // Callers that implement IAudioStartRecordingCallback are told the recording started
            // before it is registered.
            if (callback instanceof IAudioStartRecordingCallback) {
                ((IAudioStartRecordingCallback) callback).onStartRecording();
            }
            // Storing the callback replaces any earlier recording's callback. The record runnable
            // is started with the same callback and is stopped by every path that ends the
            // recording.
            mRecordingCallback = callback;
            mAudioRoomUserListManager.startRecordRunnable(callback);
        } else {
            if (callback != null) {
                callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
            }
        }
    }

    /**
     * Returns the SDK's live mic level, not the saved mic volume setting.
     */
    public int getRecordingMicVolume() {
        Logger.d("getRecordingMicVolume");
        return OneVoiceSDK.getInstance().getMicLevel(mPlatformType);
    }

    /**
     * Returns the SDK's live level for one member's incoming stream, for the current platform.
     */
    int getRecvStreamLevel(String playMemberID) {
        return OneVoiceSDK.getInstance().getRecvStreamLevel(mPlatformType, playMemberID);
    }

    /**
     * Returns the room id last set by enterAudioRoom, or "" after setup.
     */
    String getRoomId() {
        return mRoomId;
    }

    /**
     * Joins the role id and the suffix, so "r1" gives "r1_mic_volume". An empty role id gives
     * "_mic_volume", which all roles without an id share.
     */
    private String getMicVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_MIC_VOLUME;
    }

    private String getSpeakerVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_SPEAKER_VOLUME;
    }

    /**
     * Delegates with the current role as the acting user and the registered management callback
     * for the result. Outcomes also come back as management operator events.
     */
    public void forbidUserOperation(boolean ban, String userId) {
        mAudioRoomManagement.forbidUserOperation(mPlatformType, ban, mRoleId, userId, mRoomManagementCallback);
    }

    /**
     * Same delegation as forbidUserOperation, for switching another user's mic.
     */
    public void setUserEnableMic(boolean enable, String userId) {
        mAudioRoomManagement.setUserEnableMic(mPlatformType, enable, mRoleId, userId, mRoomManagementCallback);
    }

    /**
     * Registers the listener for per-user mic volume updates from the user list manager.
     */
    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener) {
        mAudioRoomUserListManager.setIAudioUserMicVolumeListener(listener);
    }

    /**
     * Switches the loudspeaker only when initialised. Otherwise the call does nothing, with no
     * report. The report marks success as 1 when the SDK returns 0, along with the mic state and
     * the saved volumes.
     */
    public void setLoudspeakerEnable(final boolean enable) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("setLoudspeakerEnable enable = " + enable);
                if (mIsInit){
                    int result = OneVoiceSDK.getInstance().enableAudioPlayDevice(mPlatformType, enable);
                    if (enable) {
                        // The on and off reports differ only in the second-to-last value: 0 for
                        // switching on, and the raw SDK result for switching off.
                        DfgaManager.getInstance().reportLoudspeakerOn(mRoomId, 1, 1, result == 0 ? 1 : 0, getEnableMic() ? 1 : 0, getSpeakerVolume(), getMicVolume(), 0, getGMEVersion());
                    } else {
                        DfgaManager.getInstance().reportLoudspeakerOff(mRoomId, 1, 1, result == 0 ? 1 : 0, getEnableMic() ? 1 : 0, getSpeakerVolume(), getMicVolume(), result, getGMEVersion());
                    }
                }
            }
        });
    }

    /**
     * Reports off when the SDK is not initialised. Otherwise the speaker is on only when the SDK's
     * state equals 1.
     */
    public boolean getLoudspeakerEnable() {
        Logger.d("getLoudspeakerEnable");
        if (!mIsInit){
            return false;
        }
        return getEnableSpeaker() == 1;
    }

    /**
     * The init check runs synchronously before posting. Enabling needs an activity, which if null
     * gets no callback, plus a config check and the RECORD_AUDIO permission. Disabling calls the
     * SDK directly, and both paths report the mic state to analytics.
     */
    public void setMicEnable(Activity activity, boolean enable, IAudioMicCallback callback) {
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.e("setMicEnable isEnable = " + enable);
                // Enabling goes through the permission step and doSetMic, while disabling needs no
                // permission.
                if (enable) {
                    if (activity != null) {
                        checkGMEConfig(false, new IGMEInitCallback() {
                            @Override
                            public void onSuccess() {
                                List<String> granted = new ArrayList<>();
                                if (activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    granted.add(Manifest.permission.RECORD_AUDIO);
                                }
                                askBlueConnectPermissionWhenSetMic(activity, granted, callback);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if (callback != null) {
                                    callback.onFail(code, msg);
                                }
                            }
                        });
                    }
                } else {
                    // A status of 0 counts as success for disabling. The report sends the mic
                    // state read back after the call.
                    Logger.d("setupEnableMic");
                    int status = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false);
                    if (status == 0) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(status, "setMicEnable onFail.");
                        }
                    }
                    // The report is sent whether disabling succeeded or not, with the SDK status
                    // as the result.
                    DfgaManager.getInstance().reportMicEnable(mRoomId, 1, 1, getEnableSpeaker(), getEnableMic() ? 1 : 0, getSpeakerVolume(), getMicVolume(), status, getGMEVersion());
                }
            }
        });
    }

    /**
     * An empty granted list fails with -504 and reports the mic as off with result -504.
     */
    final void askBlueConnectPermissionWhenSetMic(Activity activity, List<String> grantedPermissions, IAudioMicCallback callback) {
        if (grantedPermissions.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doSetMic(callback);
        } else {
            if (callback != null) {
                callback.onFail(-504, "has no permissions.");
            }
            DfgaManager.getInstance().reportMicEnable(mRoomId, 1, 1, getEnableSpeaker(), 0, getSpeakerVolume(), getMicVolume(), -504, getGMEVersion());
        }
    }

    /**
     * Success is judged by reading the mic state back, not by the status code. The status is still
     * passed to onFail and into the report, so a failure can carry status 0.
     */
    private void doSetMic(IAudioMicCallback callback) {
        int status = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, true);
        Logger.d("doSetMic status = " + status);
        // Reading the state back means the mic counts as on only when the SDK reports it is.
        if (OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType)) {
            if (callback != null) {
                callback.onSuccess();
            }
            DfgaManager.getInstance().reportMicEnable(mRoomId, 1, 1, getEnableSpeaker(), 1, getSpeakerVolume(), getMicVolume(), status, getGMEVersion());
        } else {
            Logger.d("onPermissionResult getEnableMicWithPlatform false");
            if (callback != null) {
                callback.onFail(status, "GME open mic fail.");
            }
            DfgaManager.getInstance().reportMicEnable(mRoomId, 1, 1, getEnableSpeaker(), 0, getSpeakerVolume(), getMicVolume(), status, getGMEVersion());
        }
    }

    /**
     * Reports false before init, so no SDK call is made without a platform.
     */
    public boolean getMicEnable() {
        Logger.d("getMicEnable");
        if (!mIsInit){
            return false;
        }
        return getEnableMic();
    }

    /**
     * Exposes the platform chosen by init to other classes in this package.
     */
    PlatformType getPlatType() {
        return mPlatformType;
    }

    boolean getIsInit() {
        return mIsInit;
    }

    /**
     * Asks the SDK directly rather than keeping a local flag, so it reflects the SDK's own room
     * state.
     */
    public boolean isRoomEntered() {
        Logger.d("isRoomEntered");
        return OneVoiceSDK.getInstance().isRoomEntered(mPlatformType);
    }

    /**
     * Once set, membership events go to this callback as whole user arrays, and the per-user room
     * status path and speaker tracking are skipped. Setting null brings the per-user path back.
     * The field is also cleared by unregisterAudioSubDispatcher.
     */
    public void setRoomManagementCallback(IRoomManagementCallback callback) {
        mRoomManagementCallback = callback;
    }

    /**
     * Stores the callback and asks the SDK to leave. The result arrives through the EXIT_ROOM
     * event, which calls the callback once and then clears it.
     */
    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("exitAudioRoom");
                mAudioRoomExitCallback = callback;
                OneVoiceSDK.getInstance().leaveRoomPlatform(mPlatformType, null);
            }
        });
    }

    /**
     * The result contract of checkGMEConfig. It may be answered synchronously, when the identity
     * is missing or nothing needs fetching, or later from the network reply or the posted init.
     */
    interface IGMEInitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }
}
