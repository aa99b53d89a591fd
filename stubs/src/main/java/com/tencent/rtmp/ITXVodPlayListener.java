// Stand-in for the Tencent LiteAV on-demand player's listener. Events: 2004 playback began, 2005
// progress (Bundle EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in seconds, EVT_PLAYABLE_DURATION_MS),
// 2006 ended, 2007 loading, 2013 prepared, 2014 loading ended; negative values are errors (-2301
// the media cannot be reached).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
