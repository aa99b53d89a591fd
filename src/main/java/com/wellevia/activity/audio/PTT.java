/*
 * A singleton that keeps two volumes in shared preferences under keys that include the current
 * role id, and sends them to the voice SDK once AudioOperationManager is initialised. Setters pass
 * through saveVolume, which clamps and stores, and then apply the returned value. Getters only
 * read the stored value. Because keys contain mRoleId, a change of role reads and writes different
 * entries.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.wellevia.voicesdk.OneVoiceSDK;

/**
 * Volumes of voice messages (recording and playback), apart from the room's mic and speaker
 * volumes. Like those they are clamped to 0..200 and saved per role, and reach the voice SDK once it
 * is initialised. The special value re-applies the saved volume (100 when none is saved).
 */
public class PTT {

    private static final int CONSTANT_SPECIAL_VOLUME = 81406837;
    private static final String CONSTANT_PTT_MIC_VOLUME = "ptt_mic_volume";
    private static final String CONSTANT_PTT_SPEAKER_VOLUME = "ptt_speaker_volume";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final PTT INSTANCE = new PTT();
    }

    public static PTT getInstance() {
        return Holder.INSTANCE;
    }

    private PTT() {
    }

    public void setRecordVolumeMethod(int volume) {
        int applied = saveVolume(CONSTANT_PTT_MIC_VOLUME, volume);
        AudioOperationManager manager = AudioOperationManager.getInstance();
        // Before init the volume is only saved and not sent to the SDK.
        if (manager.getIsInit()) {
            OneVoiceSDK.getInstance().setPTTMicVolume(manager.getPlatType(), applied);
        }
    }

    public int getRecordVolumeMethod() {
        return savedVolume(CONSTANT_PTT_MIC_VOLUME);
    }

    public void setPlayVolumeMethod(int volume) {
        int applied = saveVolume(CONSTANT_PTT_SPEAKER_VOLUME, volume);
        AudioOperationManager manager = AudioOperationManager.getInstance();
        if (manager.getIsInit()) {
            OneVoiceSDK.getInstance().setPTTSpeakerVolume(manager.getPlatType(), applied);
        }
    }

    public int getPlayVolumeMethod() {
        return savedVolume(CONSTANT_PTT_SPEAKER_VOLUME);
    }

    /**
     * Level of the voice message playing now, 0 when none plays or before init.
     */
    public int getPTTSpeakerLevel() {
        AudioOperationManager manager = AudioOperationManager.getInstance();
        if (!manager.getIsInit()) {
            return 0;
        }
        return OneVoiceSDK.getInstance().getPTTSpeakerLevel(manager.getPlatType());
    }

    /**
     * Returns the volume to apply. For the special value that is the stored one, with nothing
     * logged or written. Otherwise it is the clamped input, which is logged and stored first.
     */
    private int saveVolume(String name, int volume) {
        if (volume == CONSTANT_SPECIAL_VOLUME) {
            return savedVolume(name);
        }
        // For example, 250 becomes 200, -10 becomes 0, and 150 stays 150.
        int tempVolume = Math.max(0, Math.min(200, volume));
        Logger.d("PTT " + name + " = " + tempVolume);
        SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).putInt(key(name), tempVolume);
        return tempVolume;
    }

    private int savedVolume(String name) {
        return SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getIntWithDefault(key(name), 100);
    }

    private String key(String name) {
        // The key is the role id, an underscore, then the name; for example, role 42 gives
        // 42_ptt_mic_volume.
        return AudioOperationManager.getInstance().mRoleId + "_" + name;
    }
}
