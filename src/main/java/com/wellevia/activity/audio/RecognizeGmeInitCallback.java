/*
 * Runs after the voice engine initializes and recognizes the speech at the task's URL. An empty
 * URL fails with -501. When the manager's spam flag equals 1, the URL is sent to the audit service
 * instead and the result comes back through RecognizeAuditCallback. Otherwise the translation key
 * is applied and engine speech-to-text is started. On acceptance the task callback is stored under
 * the URL in the manager's map for the later result.
 */
package com.wellevia.activity.audio;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.WPRTCErrorCode;

class RecognizeGmeInitCallback implements AudioOperationManager.IGMEInitCallback {

    final RecognizeAudioTask task;

    RecognizeGmeInitCallback(RecognizeAudioTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int code, String msg) {
        if (null != task.callback) task.callback.onFail(code, msg);
    }

    @Override
    public void onSuccess() {
        if (!TextUtils.isEmpty(task.url)) {
            if (task.manager.mIsSpamUrl == 1) {//内容审核
                // The return below skips the engine entirely, so audited requests never reach the
                // speech-to-text call.
                ActivityNetApi.buildCheckVoiceUrlCall(task.manager.mRoleId, task.url).enqueue(new RecognizeAuditCallback(this));
                Logger.d("recognizeAudioUrl mIsSpamUrl");
                return;
            }

            OneVoiceSDK.getInstance().applyTranslationKeyPlatform(task.manager.mPlatformType, Base64.decode(task.manager.authBuffer, Base64.DEFAULT));
            Logger.d("recognizeAudioUrl applyTranslationKeyPlatform");

            // Source and target languages are both simplified Chinese.
            if (OneVoiceSDK.getInstance().speechToTextPlatform(task.manager.mPlatformType, task.url, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE, -1) == WPRTCErrorCode.Success) {
                // Keyed by URL, which is how the later engine result is matched back to this
                // caller.
                task.manager.mUploadRecognizeCallback.put(task.url, task.callback);
            } else {
                if (null != task.callback) task.callback.onFail(-501, "recognizeAudioUrl fail");
            }
        } else {
            if (null != task.callback) task.callback.onFail(-501, "recognizeAudioUrl url is null.");
        }
    }
}
