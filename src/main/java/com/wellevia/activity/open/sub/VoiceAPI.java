/*
 * Exposes the voice features as a single shared object whose methods check two conditions before
 * forwarding to the AudioOperationManager singleton: this class's mIsInit flag and ActivitySDK's
 * own init state. setUp and setUpWithAppId first check that the voice module is available, then
 * set the flag and hand the credentials over; unSetUp tears the platform down and clears the flag.
 * A rejected call replies in one of three ways, depending on the method: a -500 "Not init."
 * failure through its callback, an error log only, or a sentinel return of -1 or false. The
 * expected order is ActivitySDK initialisation, then one of the setup calls, then room, recording,
 * playback and volume calls, and finally unSetUp.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioGetVoiceFileDurationCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioRoomUserCountCallback;
import com.wellevia.activity.audio.IAudioSetAppIdCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.audio.IAudioUserMicVolumeListener;
import com.wellevia.activity.audio.IRoomManagementCallback;
import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;

public class VoiceAPI {

    /**
     * setUp and setUpWithAppId set this to true, and unSetUp sets it back to false. It is volatile
     * so a setup on one thread is seen by gate checks on other threads.
     */
    private volatile boolean mIsInit = false;

    /**
     * The holder idiom defers creating INSTANCE until getInstance is first called, and JVM class
     * initialisation makes that creation happen once even under concurrent first calls.
     */
    private static class VoiceAPIHolder {
        public static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    /**
     * Private so the holder's INSTANCE is the only object, which means every caller shares one
     * mIsInit flag.
     */
    private VoiceAPI(){

    }

    public static VoiceAPI getInstance(){
        return VoiceAPI.VoiceAPIHolder.INSTANCE;
    }
    /**
     * 设置音频角色
     */
    public void setAudioRole(int audioRole,IAudioSetAudioRoleCallback callback){
        // The audio role is forwarded only when both flags are set; otherwise the callback, if
        // given, receives -500 and the role is not applied.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setAudioRole(audioRole, callback);
        } else {
            if(null != callback){
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 初始化SDK
     * @param immeAppId
     * @param imme_userId
     * @param userSig
     * @param srciedentifier
     * @param cb
     */
    public void setUp(String immeAppId,
                      String imme_userId, String userSig,
                      int srciedentifier,IAudioRoomInitCallback cb) {
        // When ActivitySDK is not initialised this returns without invoking cb and without
        // touching mIsInit, so only the log records the refusal.
        if (!ActivitySDK.getInstance().isInit()){
            Logger.e("not init activity sdk.");
            return;
        }

        // Checked before the flag is set, so a missing module leaves mIsInit false and every gated
        // method keeps refusing; cb gets -505, unlike the -500 used by the gated methods.
        if(!SdkAvailability.isOneVoiceAvailable()){
            Logger.e("VoiceAPI init gme not include");
            if(cb != null){
                cb.onFail(-505, "Module is missing.");
            }
            return;
        }

        // The flag is raised before setPlatformInit reports anything, so gated calls already pass
        // through while initialisation is still running, and they keep passing if it later fails
        // through cb.
        mIsInit = true;
        // The OS type is not a caller argument; it is read from SdkConfig and appended to the
        // caller's credentials.
        AudioOperationManager.getInstance().setPlatformInit(immeAppId,
                imme_userId,
                userSig,
                srciedentifier,
                SdkConfig.getInstance().getOstype(),
                cb);
    }

    /**
     * 通过AppId初始化
     * @param immeAppId
     * @param imme_userId
     * @param userSig
     * @param roomId
     * @param state
     * @param audioId
     * @param cb
     */
    public void setUpWithAppId(String immeAppId,
                               String imme_userId,
                               String userSig,
                               String roomId,
                               int state,
                               int audioId,
                               IAudioSetAppIdCallback cb){
        // Unlike setUp, this does not check ActivitySDK. The flag is set only when the module is
        // present; a missing module is reported through cb (-505), as in setUp.
        if(SdkAvailability.isOneVoiceAvailable()){
            // The same early raise as in setUp: the flag is true before AudioOperationManager
            // reports through cb whether the setup succeeded.
            mIsInit = true;
            AudioOperationManager.getInstance().setUpWithAppId(immeAppId,
                    imme_userId,
                    userSig,
                    roomId,
                    state,
                    audioId,
                    cb);
        }else{
            Logger.e("[setUpWithAppId] gme not include");
            if(cb != null){
                cb.onFail(-505, "Module is missing.");
            }
        }
    }

    /**
     * 用来设置禁言人员
     * @param isAdd
     * @param imme_userId
     */
    public void setUserEnableMic(boolean isAdd, String imme_userId){
        // No callback here, so a refused mute change is visible only in the log.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setUserEnableMic(isAdd,imme_userId);
        } else {
            Logger.e("[setUserEnableMic] Not init.");
        }
    }

    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener){
        // Gated only on module availability, not on mIsInit or ActivitySDK, so the listener can be
        // registered before setUp or after unSetUp.
        if(SdkAvailability.isOneVoiceAvailable()){
            AudioOperationManager.getInstance().setUserMicStreamVolumeListener(listener);
        }else{
            Logger.e("[setUserMicStreamVolumeListener] gme not include");
        }
    }

    /**
     * 用来获得当前user的发言音量
     */
    public int getRecordingMicVolume(){
        // -1 is returned when the gate refuses, so callers can tell a refusal apart from a volume
        // the manager reports.
        int result = -1;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getRecordingMicVolume();
        } else {
            Logger.e("[getRecordingMicVolume] Not init.");
        }
        return result;
    }

    /**
     *
     * 停止接收
     */
    public void pause(){
        // Pause and resume give no callback; when refused, the receiving state is left unchanged
        // and only a log line is written.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().pause();
        } else {
            Logger.e("[pause] Not init.");
        }
    }

    /**
     * 开启接收
     */
    public void resume(){
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().resume();
        } else {
            Logger.e("[resume] Not init.");
        }
    }

    /**
     *
     * 打开与关闭麦克风
     * @param activity
     * @param open 打开与关闭
     * @param iAudioMicCallback　监听
     */
    public void setMicEnable(Activity activity, boolean open, IAudioMicCallback iAudioMicCallback){
        // The Activity is passed through unchanged; a refusal reaches the caller only through
        // iAudioMicCallback, and nothing is sent when it is null.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setMicEnable(activity, open, iAudioMicCallback);
        }else{
            if(null != iAudioMicCallback){
                iAudioMicCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *
     * 开始录音
     * @param activity
     * @param isSendVoice 发送语音
     * @param iAudioRecordCallback　监听回调
     */
    public void startRecording(Activity activity, boolean isSendVoice, IAudioRecordCallback iAudioRecordCallback){
        // isSendVoice is forwarded unchanged; when refused, the recording is never started and the
        // callback gets -500.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().startRecording(activity,isSendVoice, iAudioRecordCallback);
        } else {
            if (null != iAudioRecordCallback){
                iAudioRecordCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *
     * 结束录音
     * @param needCancel 取消发送
     */
    public void stopRecording(boolean needCancel){
        // needCancel is forwarded as given; a refused stop only logs, so a recording started
        // elsewhere keeps its state here.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().stopRecording(needCancel);
        } else {
            Logger.e("[stopRecording] Not init.");
        }
    }

    /**
     *
     * 录音识别
     * @param path 路径
     * @param callback　回调
     */
    public void recognizeAudioUrl(final String path,final IAudioRecognizeCallback callback){
        // The path is forwarded unchanged for recognition; without initialisation the callback
        // gets -500 and no request is made.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().recognizeAudioUrl(path,callback);
        } else {
            if (callback != null){
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *
     * 上传录音文件
     * @param filePath 路径
     * @param callback　回调
     */
    public void uploadAudioFile(final String filePath, final IAudioUploadCallback callback){
        // Upload is forwarded with the caller's file path unchanged; the gate failure is reported
        // as -500 through callback when it is non-null.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().uploadAudioFile(filePath,callback);
        } else {
            if (callback != null){
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *
     * 下载录音文件
     * @param path
     * @param audioDownloadListener
     */
    public void downloadAudioFile(String path, IAudioDownloadCallback audioDownloadListener) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // The local destination is derived from the remote path by CacheManager.getAudioPath,
            // and both are passed to the three-argument download, so the same path always maps to
            // the same cache location.
            AudioOperationManager.getInstance().downloadAudioFile(path, CacheManager.getInstance().getAudioPath(path), audioDownloadListener);
        } else {
            if (audioDownloadListener != null){
                audioDownloadListener.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *
     * 下载录音文件
     * @deprecated
     * 使用 downloadAudioFile(String path, IAudioDownloadCallback audioDownloadListener)替代；
     * @param filename
     * @param audioDownloadListener
     */
    @Deprecated
    public void downloadAudioFileBySuffix(String filename, IAudioDownloadCallback audioDownloadListener){
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Uses the two-argument overload, which receives no CacheManager path, so where the
            // file is stored is left to AudioOperationManager.
            AudioOperationManager.getInstance().downloadAudioFile(filename, audioDownloadListener);
        } else {
            if (audioDownloadListener != null){
                audioDownloadListener.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 播放录音文件
     * @param playAudioPath
     * @param iAudioPlayCallback
     */
    public void playAudioFile(String playAudioPath, IAudioPlayCallback iAudioPlayCallback) {
        // The play path is forwarded unchanged; a refusal gives -500 through iAudioPlayCallback.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().playAudioFile(playAudioPath, iAudioPlayCallback);
        } else {
            if (null != iAudioPlayCallback){
                iAudioPlayCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *停止播放录音文件
     */
    public void stopPlayingAudioFile(){
        // Stopping playback has no callback, so a refused stop only logs.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().stopPlayingAudioFile();
        } else {
            Logger.e("[stopPlayingAudioFile] Not init.");
        }
    }

    /**
     * 获取录音文件时长
     * @param voiceFile
     * @param callback
     */
    public void getVoiceFileDuration(String voiceFile,IAudioGetVoiceFileDurationCallback callback){
        // The duration arrives through callback rather than as a return value; a refusal yields
        // -500 instead.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().getVoiceFileDuration(voiceFile,callback);
        } else {
            if (null != callback){
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     *　获取麦克风音量
     */
    public int getMicVolume(){
        int result = -1;
        // -1 marks a refusal, matching the other volume getters in this class.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getMicVolume();
        } else {
            Logger.e("[getMicVolume] Not init.");
        }
        return result;
    }

    /**
     * 设置麦克风音量
     * @param value
     */
    public boolean setMicVolume(int value){
        // true means only that the value was forwarded after the gate passed; this method does not
        // check whether the manager applied it.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setMicVolume(value);
            return true;
        } else {
            Logger.e("[setMicVolume] Not init.");
        }
        return false;
    }

    /**
     * 喇叭音量
     */
    public int getSpeakerVolume(){
        int result = -1;
        // Returns -1 on refusal; otherwise whatever the manager reports for the speaker.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getSpeakerVolume();
        } else {
            Logger.e("[getSpeakerVolume] Not init.");
        }
        return result;
    }

    /**
     * 设置喇叭音量
     * @param value
     */
    public boolean setSpeakerVolume(int value){
        // As with setMicVolume, true reports that the call was forwarded, not the resulting
        // volume.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setSpeakerVolume(value);
            return true;
        } else {
            Logger.e("[setSpeakerVolume] Not init.");
        }
        return false;
    }

    /**
     * 打开与关闭喇叭
     * @param enable
     */
    public void setLoudspeakerEnable(boolean enable){
        // The loudspeaker toggle has no result; a refusal is seen only in the log.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setLoudspeakerEnable(enable);
        } else {
            Logger.e("[setLoudspeakerEnable] Not init.");
        }
    }

    /**
     * 获取设备当前扬声器状态
     */
    public boolean getLoudspeakerEnable() {
        // The false default is also returned on refusal, so false alone does not show that the
        // loudspeaker is off.
        boolean isLoudspeakerEnable = false;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            isLoudspeakerEnable = AudioOperationManager.getInstance().getLoudspeakerEnable();
        } else {
            Logger.e("[getLoudspeakerEnable] Not init.");
        }
        return isLoudspeakerEnable;
    }

    /**
     * 用来获取当前麦克风状态
     */
    public boolean getMicEnable(){
        // Same pattern: false is returned both for a disabled mic and for a refused call.
        boolean isEnableMic = false;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            isEnableMic = AudioOperationManager.getInstance().getMicEnable();
        } else {
            Logger.e("[getMicEnable] Not init.");
        }
        return isEnableMic;
    }

    /**
     * 取消初始化SDK
     */
    public void unSetUp(){
        // Forwards the teardown and clears mIsInit, so gated calls after this no longer reach
        // AudioOperationManager.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // The flag is cleared only after unsetPlatform returns; if that call throws, mIsInit
            // stays true.
            AudioOperationManager.getInstance().unsetPlatform();
            mIsInit = false;
        } else {
            // Calling unSetUp twice reaches this branch on the second call, because the first one
            // cleared the flag.
            Logger.e("[unSetUp] Not init.");
        }
    }

    /**
     * 获取房间人数
     * @param room
     * @param iAudioRoomUserCountCallback
     */
    public void getUserNumberInChatRoom(final String room, IAudioRoomUserCountCallback iAudioRoomUserCountCallback) {
        // The room id is forwarded unchanged; the count arrives through the callback, or -500 when
        // the gate refuses.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().getUserNumberInChatRoom(room, iAudioRoomUserCountCallback);
        } else {
            if (null != iAudioRoomUserCountCallback){
                iAudioRoomUserCountCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 进入频道
     * @param room
     *       频道号
     */
    public void enterAudioRoom(final String room,int memberRole, IAudioRoomCallback audioRoomCallback){
        // memberRole is forwarded with the room id; on refusal audioRoomCallback receives -500 and
        // no room is entered.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().enterAudioRoom(room, memberRole, audioRoomCallback);
        } else {
            if(null != audioRoomCallback){
                audioRoomCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 退出房间
     */
    public void exitAudioRoom(IAudioRoomExitCallback callback){
        // Exit is gated like entry, so after unSetUp this reports -500 instead of reaching the
        // manager.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().exitAudioRoom(callback);
        } else {
            if(null != callback){
                callback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 添加到黑名单
     * @param memberId
     *       成员id
     * @param blackListCallback
     *        回调监听
     */
    public void addAudioBlackList(final String memberId, IAudioBlackListCallback blackListCallback){
        // The member id goes straight to the manager; the outcome, or -500 on refusal, comes back
        // through blackListCallback.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().addAudioBlackList(memberId, blackListCallback);
        } else {
            if(null != blackListCallback){
                blackListCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 从黑名单中删除
     * @param memberId
     *       成员id
     * @param removeBlackListCallback
     *        回调监听
     */
    public void removeAudioBlackList(final String memberId, IAudioBlackListCallback removeBlackListCallback){
        // Mirrors addAudioBlackList, with the result delivered through removeBlackListCallback.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().removeAudioBlackList(memberId, removeBlackListCallback);
        } else {
            if (null != removeBlackListCallback){
                removeBlackListCallback.onFail(-500, "Not init.");
            }
        }
    }

    /**
     * 设置 Audio管理回调
     * @param roomManagementCallback
     */
    public void  setRoomManagementCallback(IRoomManagementCallback roomManagementCallback){
        // Refused before setup, so this must be called after setUp or setUpWithAppId; a refusal is
        // only logged and no callback is kept.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().setRoomManagementCallback(roomManagementCallback);
        } else {
            Logger.e("[setRoomManagementCallback] Not init.");
        }
    }

    /**
     * 用来禁用麦克风
     * @param enable
     * @param imei
     */
    public void forbidUserOperation(boolean enable, String imei){
        // Both arguments are forwarded unchanged; a refusal only logs.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().forbidUserOperation(enable, imei);
        } else {
            Logger.e("[forbidUserOperation] Not init.");
        }
    }

    /**
     * 用来检测是否成功进入房间
     */
    public boolean isRoomEntered() {
        // false is returned both when no room is entered and when the gate refuses.
        boolean result = false;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().isRoomEntered();
        } else {
            Logger.e("[isRoomEntered] Not init.");
        }
        return result;
    }

    /**
     * 获取语音初始化状态
     */
    public boolean getVoiceInit(){
        // Reports only this class's flag, without the ActivitySDK check the other methods apply.
        // It is true after any setup call, even one whose platform initialisation failed, until
        // unSetUp tears it down.
        return mIsInit;
    }

    /**
     * PTT方法获取录音音量
     */
    public int getPTTMicVolume(){
        // The PTT getters and setters go through AudioOperationManager.getPTT(), behind the same
        // gate; this getter returns -1 on refusal.
        int result = -1;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getPTT().getRecordVolumeMethod();
        } else {
            Logger.e("[getPTTMicVolume] Not init.");
        }
        return result;
    }

    /**
     * PTT方法设置录音音量
     * @param micVolume
     */
    public boolean setPTTMicVolume(int micVolume){
        // true means the value reached the PTT setter; false means the gate refused it.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().getPTT().setRecordVolumeMethod(micVolume);
            return true;
        } else {
            Logger.e("[setPTTMicVolume] Not init.");
        }
        return false;
    }

    /**
     * PTT方法获取喇叭音量
     */
    public int getPTTSpeakerVolume(){
        // Returns -1 on refusal, like the non-PTT speaker getter.
        int result = -1;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getPTT().getPlayVolumeMethod();
        } else {
            Logger.e("[getPTTSpeakerVolume] Not init.");
        }
        return result;
    }

    /**
     * PTT方法设置喇叭音量
     * @param volume
     */
    public boolean setPTTSpeakerVolume(int volume){
        // As with setPTTMicVolume, true only confirms that the call was forwarded.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            AudioOperationManager.getInstance().getPTT().setPlayVolumeMethod(volume);
            return true;
        } else {
            Logger.e("[setPTTSpeakerVolume] Not init.");
        }
        return false;
    }

    /**
     * 获取扬声器等级
     */
    public int getPTTSpeakerLevel(){
        // Returns the PTT speaker level, or -1 when the gate refuses.
        int result = -1;
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            result = AudioOperationManager.getInstance().getPTT().getPTTSpeakerLevel();
        } else {
            Logger.e("[getPTTSpeakerLevel] Not init.");
        }
        return result;
    }
}
