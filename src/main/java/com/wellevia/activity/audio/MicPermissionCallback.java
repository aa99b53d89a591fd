/*
 * Handles the permission result for a pending microphone request. On a grant it asks the voice SDK
 * to open the mic, reads the mic state back, and reports success only if the mic really is on;
 * otherwise it fails with the status from setupEnableMic. After either outcome it uploads a
 * DfgaManager record of the attempt, with the room, speaker and volume state and the GME version.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.voicesdk.OneVoiceSDK;

import java.util.List;

/**
 * Turns the microphone on once RECORD_AUDIO is granted; without it the request fails with -504.
 */
class MicPermissionCallback implements PermissionUtil.PermissionCallback {
    final MicToggleGmeInitCallback initCallback;

    MicPermissionCallback(MicToggleGmeInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
        MicToggleTask task = initCallback.task;
        AudioOperationManager manager = task.manager;
        // One granted permission is enough; the denied and neverAskAgain lists are not read.
        if (granted == null || granted.isEmpty()) {
            if (task.callback != null) task.callback.onFail(-504, "has no permissions.");
            return;
        }
        int status = OneVoiceSDK.getInstance().setupEnableMic(manager.mPlatformType, true);
        boolean on = OneVoiceSDK.getInstance().getEnableMicWithPlatform(manager.mPlatformType);
        if (on) {
            if (task.callback != null) task.callback.onSuccess();
        } else {
            if (task.callback != null) task.callback.onFail(status, "GME open mic fail.");
        }
        DfgaManager.getInstance().uploadOpenMicrophone(manager.mRoomId, 1, 1, manager.getEnableSpeaker(), on ? 1 : 0,
                manager.getSpeakerVolume(), manager.getMicVolume(), status, manager.getGMEVersion());
    }
}
