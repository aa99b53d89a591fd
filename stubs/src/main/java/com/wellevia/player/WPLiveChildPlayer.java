// Stand-in for the in-house live player (com.wellevia.player, not in the tree), a thin layer over
// the Tencent live player; the player itself is the stand-in com.tencent.live2.V2TXLivePlayer.
package com.wellevia.player;

import android.content.Context;

import com.tencent.live2.V2TXLivePlayer;

public class WPLiveChildPlayer extends V2TXLivePlayer {
    public WPLiveChildPlayer(Context context) {
    }
}
