/*
 * Live-stream view that adds a full-size render view and drives a WPLiveChildPlayer through the
 * Player interface, reporting outcomes to a single PlayerListener. The player and render view are
 * created only when SdkAvailability reports the live SDK as present. Otherwise SDK calls are
 * skipped, startPlay and stopPlay return -1, and isPlaying returns false. Control calls check the
 * SDK return code: 0 leads to the matching listener callback, while other codes go to onError as
 * text. SDK observer events for loading, playing and errors are forwarded to the same listener.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef.V2TXLiveFillMode;
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.player.common.Player;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.player.WPLiveChildPlayer;

public class WPLivePlayer extends FrameLayout implements Player {

    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Null when the live SDK is unavailable; each method checks it before use.
     */
    private WPLiveChildPlayer mV2TXLivePlayer;
    /**
     * Holds only one listener; setPlayerListener replaces it, and it may be null, which silences
     * all callbacks.
     */
    private PlayerListener mPlayerListener;


    public WPLivePlayer(Context context) {
        this(context, null);
    }

    public WPLivePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WPLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        this.removeAllViews();
        initPlayer();
    }

    private void initPlayer() {
        // Without the live SDK the view stays empty and both player fields stay null.
        if (!SdkAvailability.isLive2Available()) {
            Logger.e("initPlayer TXLive not include");
            return;
        }
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        mTXCloudVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(mTXCloudVideoView);
        mV2TXLivePlayer = new WPLiveChildPlayer(getContext());
        // Sends output into the view added above; fit mode scales the frame so the whole picture
        // stays visible.
        mV2TXLivePlayer.setRenderView(mTXCloudVideoView);
        mV2TXLivePlayer.setRenderFillMode(V2TXLiveFillMode.V2TXLiveFillModeFit);
        // Maps SDK events: errors go to onError with the SDK message, loading goes to onLoading,
        // and playing (first or later) goes to onResume, not onStart. Resolution changes are not
        // forwarded.
        mV2TXLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int errCode, String errMsg, Bundle extraInfo) {
                super.onError(player, errCode, errMsg, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(errMsg);
                }
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onLoading();
                }
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onResume();
                }
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);

            }
        });

    }


    @Override
    public boolean isPlaying() {
        // The SDK reports playing state as an int, and only 1 counts as playing.
        return null == mV2TXLivePlayer ? false : mV2TXLivePlayer.isPlaying() == 1;
    }

    @Override
    public void pause(boolean type) {
        if (mV2TXLivePlayer != null) {

            // type false pauses audio and video and reports the result. type true pauses only
            // video and reports nothing, because the callback branch needs !type. Example: audio 0
            // and video -3 produce onError("pause video failed due to error code -3;").
            int flag1 = !type ? mV2TXLivePlayer.pauseAudio() : -1;
            int flag2 = mV2TXLivePlayer.pauseVideo();
            if(mPlayerListener != null && !type){
                if(flag1 ==0 && flag2 == 0){
                    mPlayerListener.onPause();
                }else{
                    StringBuilder sb = new StringBuilder();
                    if (flag1 != 0) {
                        sb.append("pause audio failed due to error code ").append(flag1).append(";");
                    }
                    if (flag2 != 0) {
                        sb.append("pause video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(sb.toString());
                }

            }
        }
    }


    @Override
    public void release() {
        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.stopPlay();
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }
    }

    @Override
    public void resume(boolean type) {
        if (mV2TXLivePlayer != null) {
            // Video always resumes. type true skips the audio resume and all callbacks, so
            // resume(true) undoes pause(true).
            int flag1 = !type ? mV2TXLivePlayer.resumeAudio() : -1;
            int flag2 = mV2TXLivePlayer.resumeVideo();
            if(mPlayerListener != null && !type){
                Logger.d("WPLivePlay startPlay flag1=" + flag1 + ", flag2=" + flag2);
                // Both codes must be 0 for onResume; e.g. audio 0 with video -2 produces
                // onError("resume video failed due to error code -2;").
                if (flag1 == 0 && flag2 == 0) {
                    mPlayerListener.onResume();
                } else {
                    StringBuilder sb = new StringBuilder();
                    if (flag1 != 0) {
                        sb.append("resume audio failed due to error code ").append(flag1).append(";");
                    }
                    if (flag2 != 0) {
                        sb.append("resume video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(sb.toString());
                }
            }

        }
    }


    @Override
    public void setMute(boolean mute) {
        if (null != mV2TXLivePlayer) {
            // Mute reuses the audio pause and unmute reuses the audio resume, so on success the
            // listener gets onPause or onResume just as for a full pause; video is untouched.
            if (mute) {
                int flag = mV2TXLivePlayer.pauseAudio();
                if(mPlayerListener != null){
                    if (flag == 0) {
                        mPlayerListener.onPause();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("pause audio failed due to error code ").append(flag).append(";");
                        mPlayerListener.onError(sb.toString());
                    }
                }
            } else {
                int flag = mV2TXLivePlayer.resumeAudio();
                if(mPlayerListener != null){
                    if (flag == 0) {
                        mPlayerListener.onResume();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("resume audio failed due to error code ").append(flag).append(";");
                        mPlayerListener.onError(sb.toString());
                    }
                }


            }
        }
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        mPlayerListener = playerListener;
    }


    @Override
    public void setRenderRotation(int degree) {
        // Degrees round down to quarter turns: 45 gives 0, 135 gives 90, 300 gives 270. Negative
        // values map to 0, and 360 or more keep the initial 0.
        V2TXLiveRotation rotate = V2TXLiveRotation.V2TXLiveRotation0;
        if (degree < 90) {
            rotate = V2TXLiveRotation.V2TXLiveRotation0;
        } else if (degree < 180) {
            rotate = V2TXLiveRotation.V2TXLiveRotation90;
        } else if (degree < 270) {
            rotate = V2TXLiveRotation.V2TXLiveRotation180;
        } else if (degree < 360) {
            rotate = V2TXLiveRotation.V2TXLiveRotation270;
        }
        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.setRenderRotation(rotate);
        }
    }

    /**
     * The return code is only logged; the listener is not told about failures.
     */
    public void setVolume(int volume) {
        if(null != mV2TXLivePlayer) {
            int flag = mV2TXLivePlayer.setPlayoutVolume(volume);
            Logger.d("WPLivePlay setVolume volume="+ volume+", flag="+flag);
        }
    }

    @Override
    public int startPlay(String playUrl) {
        // Stays -1 when there is no SDK player, so the caller still gets a failure code.
        int flag = -1;
        if (null != mV2TXLivePlayer) {
            flag = mV2TXLivePlayer.startPlayUrl(playUrl);
        }
        if (mPlayerListener != null) {
            Logger.d("WPLivePlay startPlay flag=" + flag);
            if (flag == 0) {
                mPlayerListener.onStart();
            } else {
                // Only codes -2 and -3 reach onError; any other non-zero code, including the -1
                // returned when there is no SDK player, is returned without a callback.
                if (flag == -2 || flag == -3) {
                    mPlayerListener.onError("start play failed due to error code " + flag);
                }
            }
        }
        return flag;
    }

    @Override
    public int stopPlay() {
        // Unlike startPlay, any non-zero code here goes to onError, including the -1 returned when
        // there is no SDK player.
        int flag = -1;
        if (null != mV2TXLivePlayer) {
            flag = mV2TXLivePlayer.stopPlay();
        }
        if(mPlayerListener != null){
            if (flag == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + flag);
            }
        }
        return flag;
    }
}
