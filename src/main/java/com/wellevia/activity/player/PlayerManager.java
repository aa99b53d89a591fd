/*
 * Shared singleton that starts playback on a WPVodPlayer, remembers the URL and address list of
 * that playback, and hands out new player views and a fixed set of rate choices. The list stays
 * empty until playVideo runs.
 */
package com.wellevia.activity.player;

import android.content.Context;

import com.wellevia.activity.player.model.MediaItem;
import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.model.PlayItem.PlayItemBuilder;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.player.widget.WPVodPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {
    private static PlayerManager instance;

    private PlayerManager() {

    }
    private String currentUrl ;
    /**
     * Cleared and refilled by every playVideo; getPlayList returns this same object, so anyone
     * holding it sees later refills.
     */
    private List<PlayItem> playList = new ArrayList<>();

    public static PlayerManager getInstance() {
        if (null == instance) {
            instance = new PlayerManager();
        }
        return instance;
    }


    /**
     * With no items given, the list holds one live-type entry for url at rate 1.0 labelled tittle,
     * and PlayItem uses url as the label when tittle is null or empty. Playback always starts on
     * url, not on a list entry.
     */
    public void playVideo(WPVodPlayer vodPlayer, String url, String label, String tittle , List<PlayItem> playItemList) {
        this.currentUrl = url;
        playList.clear();
        if (null == playItemList || playItemList.size() == 0) {
            // 没有传入播放列表时，用当前地址生成一个条目
            PlayItemBuilder addressBuilder = new PlayItemBuilder(MediaItem.TYPE_LIVE);
            addressBuilder.setUrl(url);
            addressBuilder.setLabel(tittle);
            addressBuilder.setRate(1.0f);
            playList.add(addressBuilder.build());
        } else {
            playList.addAll(playItemList);
        }
        vodPlayer.setTitle(label, tittle);
        vodPlayer.startPlay(currentUrl);

    }


    /**
     * Builds a new list on each call, fastest first; the items have no label, so PlayItem labels
     * them from the rate, e.g. 1.25f gives "1.25X" and 2f gives "2.0X".
     */
    public List<PlayItem> getRateOptions() {
        List<PlayItem> rateOptions = new ArrayList<>();
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(2f).build());
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(1.5f).build());
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(1.25f).build());
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(1.0f).build());
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(0.75f).build());
        rateOptions.add(new PlayItemBuilder(MediaItem.TYPE_VOD).setRate(0.5f).build());
        return rateOptions;
    }


    public WPVodPlayer createVodPlayer(Context context) {
        return new WPVodPlayer(context);
    }

    public List<PlayItem> getPlayList() {
        return playList;
    }
    public WPLivePlayer createLivePlayer(Context context) {
        return new WPLivePlayer(context);
    }

    public void reset() {
    }
}
