/*
 * Wraps one WPVodChildPlayer to play a single audio track, from a URL or from a file id. It turns
 * the player's numeric events into IAudioPlayerListener callbacks and keeps the track's play state
 * in an AudioPlayerInfoBean. The constructor builds the player and its event switch. startPlay
 * then loads a track with auto-play off, so the resume() calls in the event branches are what set
 * playback going. pause, resume, setRate and seekTo act on the player and mirror the change into
 * the bean, while stop() clears the bean and listener first so later events reach no callbacks.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.player.WPVodChildPlayer;

public class AudioPlayerController {
    private WPVodChildPlayer player;
    private IAudioPlayerListener listener;
    /**
     * Holds the current track and its play state: pause() writes 1, a start or resume writes 0, a
     * finished track gets 2 and any reported error gets -3.
     */
    private AudioPlayerInfoBean infoBean;

    public AudioPlayerController(Context context) {
        initPlayer(context);
    }

    /**
     * Returns 0 whether or not a player exists.
     */
    public int pause() {
        Logger.d("pause");
        if (player != null) {
            player.pause();
        }
        
        if (infoBean != null) {
            // 暂停状态
            infoBean.setPlayState(1);
        }
        return 0;
    }

    /**
     * Only moves the state from 1 back to 0, so an ended (2) or failed (-3) track keeps its state
     * even though the player is told to resume.
     */
    public int resume() {
        Logger.d("resume");
        if (player != null) {
            player.resume();
        }
        if (infoBean != null && infoBean.getPlayState() == 1) {
            infoBean.setPlayState(0);
        }
        return 0;
    }

    /**
     * Clears infoBean and listener before stopping, so the next startPlay builds a fresh bean and
     * events fired during the stop find no listener; returns -3 when there is no player.
     */
    public int stop() {
        Logger.d("stopPlay");
        infoBean = null;
        listener = null;
        if (player != null) {
            return player.stopPlay(true);
        }
        return -3;
    }

    @SuppressWarnings("WeakerAccess")
    public void initPlayer(Context context) {
        // Each call builds a new player; all of its events go through the switch below, and
        // network status reports are ignored.
        player = new WPVodChildPlayer(context);
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                Logger.d("event = " + i);
                switch (i) {
                    case 2004:
                        if (listener != null) {
                            if (infoBean.isUrl()) {
                                listener.beginPlaying(infoBean.getAudioUrl());
                            } else {
                                listener.beginPlaying(infoBean.getFileId());
                            }
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(0);
                            // Duration is read from the player at this point and narrowed to int.
                            infoBean.setDuration((int) player.getDuration());
                        }
                        break;

                    case 2007:
                        if (listener != null) listener.playLoading();
                        break;

                    case 2019:
                        player.resume();
                        break;

                    case 2014:
                        if (listener != null) listener.playLoadingEnd();
                        // A track the user paused (state 1) stays paused when loading ends; any
                        // other state, or no bean at all, resumes playback.
                        if (infoBean == null || infoBean.getPlayState() != 1) {
                            resume();
                        }
                        break;

                    // 播放错误
                    case -2301:
                    case -2305:
                    case -2306:
                    case -2307:
                        if (listener != null) {
                            listener.playError(i, "TXVodPlayer play error.");
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(-3);
                        }
                        break;

                    case 2013:
                        // Seeks to the bean's start position only when the state is -1 and the
                        // position is positive, then resumes either way.
                        if(infoBean != null &&  infoBean.getPlayState()  == -1 && infoBean.getStartPosition() > 0){
                            seekTo(infoBean.getStartPosition());
                        }
                        resume();
                        break;

                    case 2006:
                        if (listener != null && infoBean != null) {
                            if (infoBean.isUrl()) {
                                listener.endPlaying(infoBean.getAudioUrl());
                            } else {
                                listener.endPlaying(infoBean.getFileId());
                            }
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(2);
                        }
                        // Stops with false, not the true that stop() passes, after the listener
                        // has been told the track ended and the state set to 2.
                        player.stopPlay(false);
                        break;

                    case 2005:
                        // Bundle.getInt gives 0 for a missing key, so progress and duration read
                        // as 0 when the event carries none.
                        int progressDuration = bundle.getInt("EVT_PLAY_PROGRESS");
                        int duration = bundle.getInt("EVT_PLAY_DURATION");
                        if (listener != null) {
                            Logger.d("[callback] progressDuration = " + progressDuration + ", duration = " + duration + ", isPlaying = " + isPlaying());
                            listener.onPlayProgress(progressDuration, duration, isPlaying());
                        } else {
                            Logger.d("[no callback] progressDuration = " + progressDuration + ", duration = " + duration + ", isPlaying = " + isPlaying());
                        }
                        break;

                    default:
                        // Negative codes not listed above count as errors with a generic message;
                        // non-negative codes not listed are ignored.
                        if (i < 0) {
                            if (listener != null) listener.playError(i, "play errors.");
                            if (infoBean != null) {
                                infoBean.setPlayState(-3);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
    }

    public IAudioPlayerListener getListener() {
        return listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setVolume(int volume) {
        Logger.d("setVolume volume = " + volume);
        if (player != null) {
            player.setAudioPlayoutVolume(volume);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public int startPlay(AudioInfo info) {
        if (player != null) {
            // Stops any current track first so the new one replaces it on the same player.
            player.stopPlay(false);
        }
        // The bean is reused across tracks while it exists, and its stored rate is what the player
        // gets below; after stop() a new bean is built from the info.
        if (infoBean == null) {
            infoBean = new AudioPlayerInfoBean.AudioPlayerInfoBuilder().setAudioInfo(info).build();
        } else {
            infoBean.setAudioInfo(info);
        }
        Logger.d("startPlayAudio mAudioPlayerInfoBean = " + infoBean);
        if (player != null) {
            player.setRate(infoBean.getRate());
            // With auto-play off the track loads but waits for resume() from the event branches to
            // start.
            player.setAutoPlay(false);
            if(info.isUrl){//是url播放
                // URL playback returns the player's own result; file-id playback sends app id,
                // file id and signature and always returns 0.
                return player.startPlayUrl(info.audioUrl);
            }else{//是fileId播放
                TXPlayInfoParams txPlayInfoParams = new TXPlayInfoParams(info.txAppId, info.fileId, info.fileSign);
                player.startPlayParams(txPlayInfoParams);
            }
            return 0;
        } else {
            return -3;
        }
    }

    @SuppressWarnings({"UnusedReturnValue"})
    public void setListener(IAudioPlayerListener listener) {
        Logger.d("setIAudioPlayerListener");
        this.listener = listener;
    }

    public void setRate(float rate) {
        Logger.d("setRate rate = " + rate);
        // Stored in the bean as well, so startPlay reapplies it to the next track while the bean
        // is kept.
        if (infoBean != null) {
            infoBean.setRate(rate);
        }
        if (player != null) {
            player.setRate(rate);
        }
    }

    public int seekTo(int time) {
        Logger.d("seekTo time = " + time);
        if (player != null) {
            // Returns 0 whether or not the seek happened.
            player.seek(time);
        }
        return 0;
    }

    public AudioPlayerInfoBean getInfoBean() {
        return infoBean;
    }
}
