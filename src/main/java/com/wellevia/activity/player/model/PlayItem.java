/*
 * Describes one selectable entry, either a play address or a playback rate, built through
 * PlayItemBuilder. When no label is given, the constructor derives one: rate text for on-demand
 * items and the URL for any other type.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

public class PlayItem extends MediaItem {
    public float rate;
    public String label;
    public String url;

    /**
     * The only value changed after build; PlayerChooseControllerView.show overwrites it with the
     * list type being shown.
     */
    public void setType(int type) {
        this.type = type;
    }

    public static final class PlayItemBuilder {
        private String label;
        private String url;
        private float rate;
        private int type;

        /**
         * The rate stays 0 unless setRate is called, so an unlabelled on-demand item then gets the
         * label "0.0X".
         */
        public PlayItemBuilder(int type) {
            this.type = type;
        }

        public final PlayItemBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public final PlayItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final PlayItemBuilder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        public final PlayItem build() {
            return new PlayItem(this);
        }
    }



    private PlayItem(PlayItemBuilder builder) {
        this.url = builder.url;
        this.rate = builder.rate;
        // 未指定标签时：点播用倍速文字，直播用地址
        if (TextUtils.isEmpty(builder.label)) {
            if (builder.type == MediaItem.TYPE_VOD) {
                this.label = String.valueOf(rate) + "X";
            } else {
                this.label = builder.url;
            }
        } else {
            this.label = builder.label;
        }
        this.type = builder.type;

    }

    @Override
    public int getType() {
        return type;
    }
}
