/*
 * AudioRoomManagement calls onFail with -501 for an empty user id or with the SDK's code. It
 * passes the event's receiver id and value to onUserMicEnabled or onUserOperationForbidden.
 */
package com.wellevia.activity.audio;

/**
 * Room management: the member list changes (event ids as in IAudioRoomCallback) and the results
 * of turning a member's microphone on or off and of forbidding a member.
 */
public interface IRoomManagementCallback {
    void onRoomMemberListChange(int eventId, String[] userIds);

    void onUserMicEnabled(String userId, boolean enable);

    void onUserOperationForbidden(String userId, boolean forbid);

    void onFail(int code, String msg);
}
