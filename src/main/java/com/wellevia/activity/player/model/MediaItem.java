/*
 * Base for playable entries, tagged with an on-demand or live type code.
 */
package com.wellevia.activity.player.model;

public abstract class MediaItem {
    public static final int TYPE_VOD = 0;
    public static final int TYPE_LIVE = 1;
    protected int type = TYPE_VOD;

    public abstract int getType();
}
