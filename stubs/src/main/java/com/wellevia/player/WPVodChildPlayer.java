// Stand-in for the in-house on-demand player (com.wellevia.player, not in the tree), a thin layer
// over the Tencent VOD player; the player itself is the stand-in com.tencent.rtmp.TXVodPlayer.
package com.wellevia.player;

import android.content.Context;

import com.tencent.rtmp.TXVodPlayer;

public class WPVodChildPlayer extends TXVodPlayer {
    public WPVodChildPlayer(Context context) {
    }
}
