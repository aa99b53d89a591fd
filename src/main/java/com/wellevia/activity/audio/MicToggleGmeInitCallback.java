/*
 * Runs after the voice engine initializes and turns the microphone on or off as the task asks.
 * Enabling goes through a microphone permission request handled by MicPermissionCallback.
 * Disabling calls setupEnableMic directly, treats a return of 0 as success, and sends a
 * close-microphone analytics report. An init failure is reported to the caller and also produces a
 * close-microphone report carrying the failure code.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;

class MicToggleGmeInitCallback implements AudioOperationManager.IGMEInitCallback {

    final MicToggleTask task;

    MicToggleGmeInitCallback(MicToggleTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int code, String msg) {
        if (null != task.callback) task.callback.onFail(code, msg);

        // The init error code, not 0, goes into the report, so failed toggles are distinguishable
        // in analytics.
        DfgaManager.getInstance().reportCloseMicrophone(task.manager.mRoomId,
                1,
                1,
                task.manager.getEnableSpeaker(),
                0,
                task.manager.getSpeakerVolume(),
                task.manager.getMicVolume(),
                code,
                task.manager.getGMEVersion());
    }

    @Override
    public void onSuccess() {
        if (task.enable) {
            PermissionHelper.getInstance().requestMicrophonePermission(task.activity, new MicPermissionCallback(this));
        } else {
            Logger.d("setupEnableMic false.");
            // Any nonzero return is treated as failure.
            int ret = OneVoiceSDK.getInstance().setupEnableMic(task.manager.mPlatformType, false);
            if (ret == 0) {
                Logger.d("setupEnableMic false. onSuccess");
                if (null != task.callback) task.callback.onSuccess();
                DfgaManager.getInstance().reportCloseMicrophone(task.manager.mRoomId,
                        1,
                        1,
                        task.manager.getEnableSpeaker(),
                        0,
                        task.manager.getSpeakerVolume(),
                        task.manager.getMicVolume(),
                        ret,
                        task.manager.getGMEVersion());
            } else {
                // On failure only the caller hears of it; no analytics report is sent on this
                // path.
                if (null != task.callback)
                    task.callback.onFail(ret, "GME close mic fail.");
            }
        }
    }
}
