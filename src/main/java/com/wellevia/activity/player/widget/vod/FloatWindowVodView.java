/*
 * Draws a small floating playback window, inflated by resource name, with close, restore and
 * play/pause buttons and a progress bar. Each button click is forwarded to a
 * FloatWindowClickListener, and a click made before setIVodFloatWindowClickListener is called does
 * nothing. The play/pause icon is set both from the listener's toggle result and from outside
 * through setPlayStatus, and setProgress only moves the bar. Every constructor runs init, so the
 * child views exist as soon as the view is built.
 */
package com.wellevia.activity.player.widget.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevia.activity.player.widget.ResourceUtil;

public class FloatWindowVodView extends FrameLayout {
    /**
     * Stays null until the setter is called; every click handler checks it first.
     */
    private FloatWindowClickListener mIVodFloatWindowClickListener;

    public FloatWindowVodView(Context context) {
        super(context);
        init();
    }

    private ImageView mIVPlay;
    private ProgressBar mPBFloatWindow;

    private void init() {
        // Inflates straight into this FrameLayout, so the layout's views become its children.
        View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "wp_vod_float_window_view"), this);
        findViewById(ResourceUtil.getViewId(getContext(), "wp_iv_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.close();
                }
            }
        });
        findViewById(ResourceUtil.getViewId(getContext(), "wp_iv_float_window_restore")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.onFloatWindowRestore();
                }
            }
        });
        mIVPlay = findViewById(ResourceUtil.getViewId(getContext(), "wp_iv_float_play"));
        mIVPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    // The result of onPlayPauseToggle picks the icon. True shows the start icon, as
                    // setPlayStatus(false) does, so true should mean playback is now paused.
                    if (mIVodFloatWindowClickListener.onPlayPauseToggle()) {
                        mIVPlay.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_start"));
                    } else {
                        mIVPlay.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_pause"));
                    }
                }
            }
        });
        mPBFloatWindow = findViewById(ResourceUtil.getViewId(getContext(), "wp_pb_float_progress"));
    }

    public void setIVodFloatWindowClickListener(FloatWindowClickListener mIVodFloatWindowClickListener) {
        this.mIVodFloatWindowClickListener = mIVodFloatWindowClickListener;
    }

    /**
     * false shows the start icon and true the pause icon, the same icons a toggle result of true
     * and false pick on click.
     */
    public void setPlayStatus(boolean isPlay) {
        if (!isPlay) {
            mIVPlay.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_start"));
        } else {
            mIVPlay.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_pause"));
        }
    }

    public void setProgress(int progress) {
        // The value is passed straight to the bar, so its meaning follows the bar's maximum in the
        // layout.
        mPBFloatWindow.setProgress(progress);
    }

    public FloatWindowVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
