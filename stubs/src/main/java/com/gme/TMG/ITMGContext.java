// Stand-in for Tencent GME's ITMGContext (the voice engine's event and role types), which ships
// only as a download with native libraries. It holds just the enums and the event sink that the
// voice SDK stand-in (com.wellevia.voicesdk.OneVoiceSDK) and its callers use.
package com.gme.TMG;

import android.content.Intent;

public abstract class ITMGContext {

    /** Events the engine posts to its sink; the extras of each event's Intent carry its data. */
    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,
        ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR,
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING
    }

    /** A room member's role: an anchor sends and receives audio, an audience member only receives. */
    public enum ITMG_AUDIO_MEMBER_ROLE {
        ITMG_AUDIO_MEMBER_ROLE_ANCHOR,
        ITMG_AUDIO_MEMBER_ROLE_AUDIENCE
    }

    /** The sink the engine posts its events to, on the main thread. */
    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }
}
