/*
 * Passes room management requests to the voice SDK and reports results through an
 * IRoomManagementCallback that the caller supplies on each call, so no state is kept between
 * calls. forbidUserOperation and setUserEnableMic check only the target id and report nothing when
 * the SDK accepts the request. The outcome comes later, when the caller passes the SDK's intent to
 * receiveAudioSendMsg.
 */
package com.wellevia.activity.audio;

import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;

/**
 * Room management by this member: turning another member's microphone on or off and forbidding a
 * member. A request the voice SDK refuses fails at once; an accepted one ends in the
 * ROOM_MANAGEMENT_OPERATOR event, which receiveAudioSendMsg turns into the callback.
 */
class AudioRoomManagement {

    /**
     * selfId is used only in the log. A null or empty userId fails with -501 before the SDK is
     * called. An SDK code of 0 means the request was accepted, and no callback fires here in that
     * case.
     */
    void forbidUserOperation(PlatformType platformType, boolean ban, String selfId, String userId, IRoomManagementCallback callback) {
        Logger.d("forbidUserOperation ban = " + ban + ", selfId = " + selfId + ", userId = " + userId);
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(-501, "userId is empty.");
            }
            return;
        }
        int code = OneVoiceSDK.getInstance().forbidUserOperation(platformType, userId, ban);
        if (code != 0 && callback != null) {
            callback.onFail(code, "forbidUserOperation error.");
        }
    }

    /**
     * Follows the same contract as forbidUserOperation, but for the member's microphone; enable
     * goes to enableUserMic unchanged.
     */
    void setUserEnableMic(PlatformType platformType, boolean enable, String selfId, String userId, IRoomManagementCallback callback) {
        Logger.d("setUserEnableMic enable = " + enable + ", selfId = " + selfId + ", userId = " + userId);
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(-501, "userId is empty.");
            }
            return;
        }
        int code = OneVoiceSDK.getInstance().enableUserMic(platformType, userId, enable);
        if (code != 0 && callback != null) {
            callback.onFail(code, "setUserEnableMic error.");
        }
    }

    void receiveAudioSendMsg(Intent intent, IRoomManagementCallback callback) {
        // A missing result extra defaults to -2, so an intent without one is reported as a failure
        // with code -2.
        int result = intent.getIntExtra("result", -2);
        int operateType = intent.getIntExtra("OperateType", 0);
        String receiverId = intent.getStringExtra("ReceiverID");
        boolean value = intent.getBooleanExtra("OperateValue", false);
        Logger.d("receiveAudioSendMsg result = " + result + ", operateType = " + operateType + ", sender = " + intent.getStringExtra("SenderID") + ", receiver = " + receiverId + ", value = " + value);
        // The log above still runs when there is no callback.
        if (callback == null) {
            return;
        }
        // A nonzero result goes to onFail with the intent's error_info. On 0, OperateType picks
        // the callback, and an unknown type produces no callback at all.
        if (result != 0) {
            callback.onFail(result, "room management error. msg = " + intent.getStringExtra("error_info"));
        } else if (operateType == OneVoiceSDK.ROOM_OP_ENABLE_MIC) {
            callback.onUserMicEnabled(receiverId, value);
        } else if (operateType == OneVoiceSDK.ROOM_OP_FORBID) {
            callback.onUserOperationForbidden(receiverId, value);
        }
    }
}
