/*
 * Plays on-demand video in a custom view: a WPVodChildPlayer draws into a TXCloudVideoView, and an
 * inflated overlay of controls sits on top (play/pause, seek bar, rate and definition pickers,
 * lock, full screen, background, float window and save to album). Construction runs init, which
 * adds the video surface first and the overlay after it, so the overlay draws above the video.
 * Playback state lives in mCurrentState; startPlay, stopPlay, pause and resume update it, and so
 * does the player's event callback. The isDragging flag is shared by the seek bar, horizontal
 * scrolling, the progress event and the auto-hide runnable, so a user's seek is not overwritten.
 * Overlay controls hide themselves through delayed runnables posted to the view's handler, and
 * float window mode shrinks the view into a draggable box centred in its parent.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.common.Player;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.FloatWindowVodView;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.player.widget.vod.VodGestureListener;
import com.wellevia.activity.player.widget.vod.VodShowView;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.player.WPVodChildPlayer;

import java.io.File;

/**
 * 点播播放器
 */

public class WPVodPlayer extends DragPlayerView implements Player, View.OnClickListener {
    /**
     * Values of mCurrentState; getCurrentState exposes them to callers.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Stays null when initPlayer finds the SDK unavailable, and becomes null again after release;
     * most public methods check for null before using it.
     */
    private WPVodChildPlayer mTXVodPlayer;
    private ImageView mIVPlayBtn;
    private TextView mTVDuration;
    private SeekBar mSeekBar;
    private View mLLHeaderInfo;
    private View mRLPlayInfo;
    private TextView mTVTextContent;
    private TextView mTVTextTitle;
    private LinearLayout mLLChangeStatus;
    private ProgressBar mPBStatusProgress;
    private ImageView mIVStatusIcon;
    private ImageView mIVSaveVideo;
    private ImageView mIVFullScreen;
    private ImageView mIVFloatWindow;
    private ImageView mIVLock;
    private TextView mTVBackStage;
    private TextView mTVTextRate;
    private TextView mTVDefinition;
    private TextView mTVVideoStatus;
    private TextView mTVRateTips;
    private VodShowView mContainerView;
    private FloatWindowVodView mFloatWindowVodMaskView;
    private PlayerChooseControllerView mControllerView;
    private PlayerListener mPlayerListener;
    private VodCloseListener mVodCloseClickListener;
    /**
     * Integer tags that the View.OnClickListener implementation reads from a clicked view to pick
     * resume, pause or retry.
     */
    public static final int TAG_START_BTN = 1;
    public static final int TAG_PAUSE_BTN = 2;
    public static final int TAG_REPLAY_BTN = 3;
    /**
     * mPlayBtnDrawable is set on the play button while video plays and mPauseBtnDrawable while it
     * is paused, completed or in error.
     */
    private Drawable mPlayBtnDrawable;
    private Drawable mPauseBtnDrawable;
    /**
     * True while the user drags the seek bar or scrolls sideways over the video; it stops progress
     * events from moving the bar and stops mainViewRunnable from hiding the controls.
     */
    private boolean isDragging = false;
    /**
     * Playback time and duration captured when a horizontal scroll starts; every scroll step
     * measures its offset from this baseline.
     */
    private float startHorizontalTime = 0;
    private float startDuration = 0;
    private boolean mIsLock = false;
    private boolean mIsFloatWindow = false;

    /**
     * Receives clicks from the float window mask. Its play/pause toggle and its close action
     * mirror the main play button and the back button.
     */
    private FloatWindowClickListener mIVodFloatWindowClickListener = new FloatWindowClickListener() {
        @Override
        public boolean onPlayPauseToggle() {
            // A completed video is restarted from the beginning, because the completion event has
            // already stopped the player.
            if (mCurrentState == STATE_COMPLETED) {
                Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                mTXVodPlayer.seek(0);
                startPlay(mCurrentPlayUrl);
            } else if (mCurrentState == STATE_PLAYING) {
                pause(false);
                mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
            } else if (mCurrentState == STATE_PAUSED) {
                mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                resume(false);
            }
            // Reports whether the player is not playing after the toggle; for example, toggling
            // from paused resumes playback and returns false.
            return mCurrentState != STATE_PLAYING;
        }

        @Override
        public void onFloatWindowRestore() {
            // Leaving float mode brings back the overlay and schedules the normal four-second
            // auto-hide.
            if (mShowHeader) {
                mLLHeaderInfo.setVisibility(VISIBLE);
            }
            mRLPlayInfo.setVisibility(VISIBLE);
            mIsFloatWindow = false;
            postMainViewRunnable(false);
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.onFloatWindowChanged(false);
            }
            // Full-parent size is restored only in direct-close mode; an embedded player keeps its
            // layout params as they are.
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams && mCloseDirectly) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                relativeLayoutParams.topMargin = 0;
                relativeLayoutParams.leftMargin = 0;
                relativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                setLayoutParams(relativeLayoutParams);
            }
            setCanDrag(false);
            mContainerView.setIsBanned(false);
            mFloatWindowVodMaskView.setVisibility(View.GONE);
        }

        @Override
        public void close() {
            Logger.d("close getParent() = " + getParent());
            // In direct-close mode the player stops and removes itself from its parent; otherwise
            // it only leaves float mode. Either way the close listener is told afterwards.
            if (mCloseDirectly) {
                stopPlay();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(WPVodPlayer.this);
                }
            } else {
                mRLPlayInfo.setVisibility(VISIBLE);
                mIsFloatWindow = false;
                postMainViewRunnable(false);
                setCanDrag(false);
                mContainerView.setIsBanned(false);
                mFloatWindowVodMaskView.setVisibility(View.GONE);
            }
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.close();
            }
        }
    };

    /**
     * The seek bar runs from 0 to 100, so its progress is a percentage of the duration.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.d("onProgressChanged progress = " + progress + ", fromUser = " + fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
            Logger.d("onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before the seek so that the next progress events can move the bar again.
            isDragging = false;
            Logger.d("onStopTrackingTouch isplaying = " + isPlaying() + ", seekBar = " + seekBar.getProgress() + ", mTXVodPlayer.getDuration() = " + mTXVodPlayer.getDuration());
            // Converts the percentage into a playback time; for example, a duration of 200 at
            // progress 25 seeks to 50.
            mTXVodPlayer.seek(mTXVodPlayer.getDuration() * seekBar.getProgress() / 100);
            // A paused player is resumed through resume so that the state and the button follow; a
            // player that stopped otherwise is resumed directly on the SDK object.
            if (mCurrentState == STATE_PAUSED) {
                resume(false);
            } else if (!isPlaying()) {
                mTXVodPlayer.resume();
            }
            postMainViewRunnable(false);
        }
    };

    /**
     * Starts idle; successful start and stop calls, pause, resume and player events move it
     * between the STATE_ constants.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Volatile because the save task clears it after reading it on a background thread, and the
     * click handler reads it on the main thread.
     */
    private volatile boolean mIsSaving = false;

    private boolean mShowHeader = true;
    /**
     * Set from setVodPlayerInfo as the inverse of allowVideoEmbedded. When true, the back and
     * close actions stop playback and detach this view.
     */
    private boolean mCloseDirectly = true;
    private String mCurrentPlayUrl = "";

    public WPVodPlayer(Context context) {
        this(context, null);
    }

    public WPVodPlayer(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor, which does
        // the setup.
        this(context, attrs, -1);
    }

    public WPVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView getLockView() {
        // Builds the lock toggle as a 28 dp square, aligned right and centred vertically, with a
        // right margin of half its size (14 dp).
        ImageView imageView = new ImageView(getContext());
        int size = ScreenManager.getInstance().dip2px(this.getContext(), 28);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = size / 2;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(ResourceUtil.getDrawableId(this.getContext(), "wp_act_play_unlock"));
        return imageView;
    }

    /**
     * Formats seconds as [hh:]mm:ss with two-digit fields, and adds the hour field only when it is
     * non-zero. For example, 3725 gives "01:02:05" and 65 gives "01:05".
     */
    private String getPlayTime(int time) {
        int timeInSecond = time;
        long hour = timeInSecond / 3600;
        timeInSecond = timeInSecond % 3600;
        long minutes = timeInSecond / 60;
        timeInSecond %= 60;
        long seconds = timeInSecond;
        Logger.d("hour = " + hour + ", minutes = " + minutes + ", seconds = " + seconds);
        final StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hour);
            stringBuilder.append(":");
        }

        if (minutes < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(minutes);
        stringBuilder.append(":");

        if (seconds < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    /**
     * Scales horizontal-scroll seeking to the video length. Videos of at least 60 s use 0.9;
     * shorter ones use duration/60 times 0.9 (at least 30 s) or 0.84. Landscape multiplies the
     * result by 0.56. For example, 45 s in portrait gives 0.675, and 120 s in landscape gives
     * 0.504.
     */
    private float getRadius(float duration) {
        float ratio;

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 1;
        } else {
            ratio = 0.56f;
        }
        if (duration >= 60f) {
            return 0.9f * ratio;
        } else {
            float radius;
            radius = duration / 60f;
            if (duration >= 30.0f) {
                return 0.9f * radius * ratio;
            } else {
                return 0.84f * radius * ratio;
            }
        }
    }

    private void init() {
        // Clears any children first, then adds the video surface before the overlay so the
        // controls draw on top of the video.
        removeAllViews();
        initPlayer();
        initButtons();
    }

    private void initButtons() {
        this.setBackgroundColor(Color.BLACK);
        // The overlay layout and all of its child views are looked up by name through
        // ResourceUtil.
        View rootView = inflate(this.getContext(), ResourceUtil.getLayoutId(this.getContext(), "wp_vod_player_mask"), null);
        this.addView(rootView);

        mIVLock = getLockView();
        // The lock icon is added directly to this view, not inside the overlay, so it stays
        // reachable while the overlay's panels are hidden.
        this.addView(mIVLock);

        mContainerView = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_player_container"));
        mIVPlayBtn = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_play"));
        mTVDuration = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_duration"));
        mLLHeaderInfo = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_ll_header"));
        mRLPlayInfo = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_rl_play_info"));
        mTVTextContent = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_content"));
        mTVVideoStatus = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_video_status"));
        mSeekBar = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_sb_progress"));
        mTVTextTitle = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_title"));
        mLLChangeStatus = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_ll_change_status"));
        mIVStatusIcon = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_change_status"));
        mPBStatusProgress = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_pb_change_progress"));
        mIVFloatWindow = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_float_window"));
        mIVSaveVideo = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_save_video"));
        mIVFullScreen = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_fullscreen"));
        mTVBackStage = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_backstage"));
        mTVTextRate = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_rate"));
        mTVDefinition = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_definition"));
        mTVRateTips = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_tv_rate_tips"));
        mFloatWindowVodMaskView = rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_fl_float_window_mask"));

        mFloatWindowVodMaskView.setIVodFloatWindowClickListener(mIVodFloatWindowClickListener);

        mTVTextRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each overlay button schedules a quick hide (100 ms) of the controls before it
                // acts.
                postMainViewRunnable(true);
                // 0: 倍速选择
                showControllerView(0);
            }
        });
        mTVDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                // 1: 清晰度选择
                showControllerView(1);
            }
        });
        mTVBackStage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onPlayInBackground();
                }
            }
        });
        mIVFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onFullScreenToggle();
                }
            }
        });
        // Same close logic as the float window close, except that in embedded mode nothing local
        // changes and only the listener is notified.
        rootView.findViewById(ResourceUtil.getViewId(this.getContext(), "wp_iv_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("close getParent() = " + getParent());
                if (mCloseDirectly) {
                    stopPlay();
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(WPVodPlayer.this);
                    }
                }
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.close();
                }
            }
        });
        mIVFloatWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Float mode lets the view be dragged, and setIsBanned on the container is set to
                // true.
                mIsFloatWindow = true;
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onFloatWindowChanged(true);
                }
                setCanDrag(true);
                mContainerView.setIsBanned(true);
                int parentWidth = getMeasuredWidth();
                int parentHeight = getMeasuredHeight();
                Logger.d("currentWidth= " + parentWidth + ", currentHeight = " + parentHeight);
                // Resizes only when the parent is a RelativeLayout. The box is 280 x 158 dp,
                // centred in the parent. For example, a 1080 x 1920 px parent at density 3 gives
                // 840 x 474 px with margins of 120 left and 723 top.
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    if (getParent() != null) {
                        View parentView = (ViewGroup) getParent();
                        parentWidth = parentView.getMeasuredWidth();
                        parentHeight = parentView.getMeasuredHeight();
                    }
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    int height = ScreenManager.getInstance().dip2px(getContext(), 158);
                    int width = ScreenManager.getInstance().dip2px(getContext(), 280);
                    relativeLayoutParams.topMargin = (parentHeight - height) / 2;
                    relativeLayoutParams.leftMargin = (parentWidth - width) / 2;
                    relativeLayoutParams.height = height;
                    relativeLayoutParams.width = width;
                    // Gives the drag logic the box size and the parent bounds it moves within.
                    setParams(width, height, parentWidth, parentHeight);
                    setLayoutParams(relativeLayoutParams);
                }

                mFloatWindowVodMaskView.setVisibility(View.VISIBLE);

                // Transient status indicators are hidden so they don't cover the small box.
                mLLChangeStatus.setVisibility(GONE);
                mTVRateTips.setVisibility(GONE);
                mTVVideoStatus.setVisibility(GONE);
                postMainViewRunnable(true);
            }
        });
        mIVSaveVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("mIVSaveVideo click.");
                // Saving needs the current item's url to name an existing local file; a remote
                // stream is rejected with a toast.
                if (mCurrentControllerListBean != null && !TextUtils.isEmpty(mCurrentControllerListBean.url) && new File(mCurrentControllerListBean.url).exists()) {
                    // Only one save runs at a time. The album write runs on a background thread,
                    // and the result toast and the flag reset happen on the main thread.
                    if (!mIsSaving) {
                        mIsSaving = true;
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final boolean saved = VideoUtils.saveVideoToAlbum(getContext(), mCurrentControllerListBean.url);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saved) {
                                            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                        mIsSaving = false;
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "正在执行保存操作", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "不符合保存视频到相册的条件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mContainerView.setIVodClickListener(new VodGestureListener() {
            @Override
            public void onSingleTapUp() {
                // A tap while the lock icon is hidden shows the controls (only the lock icon when
                // locked) and schedules a hide after 4 s. A tap while it is visible hides
                // everything after 100 ms.
                boolean isShow = mIVLock.getVisibility() == VISIBLE;
                if (!isShow) {
                    if (!mIsLock) {
                        if (mShowHeader) {
                            mLLHeaderInfo.setVisibility(VISIBLE);
                        }
                        mRLPlayInfo.setVisibility(VISIBLE);
                    }
                    mIVLock.setVisibility(VISIBLE);
                }
                postMainViewRunnable(isShow);
            }

            @Override
            public void onDoubleTap() {
                Logger.d("mContainerView onDoubleTap");
                // A double tap toggles play and pause; completed, idle and error states ignore it.
                if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(true);
                }
            }

            @Override
            public void onVolumeChanged(float difference) {
                Logger.d("mContainerView volume = " + difference);
                // A level of 0 shows the mute icon. The level is shown as a percentage, so 0.35
                // fills the bar to 35.
                if (difference == 0) {
                    mIVStatusIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_volume_mute"));
                } else {
                    mIVStatusIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_volume_high"));
                }
                mPBStatusProgress.setProgress((int) (difference * 100f));
                mLLChangeStatus.setVisibility(VISIBLE);
                // The status panel hides itself 2 s after the last change, because each change
                // re-posts the runnable.
                postStatusRunnable();
            }

            @Override
            public void onBrightnessChanged(float difference) {
                Logger.d("mContainerView brightness = " + difference);
                mIVStatusIcon.setImageResource(ResourceUtil.getDrawableId(getContext(), "wp_act_play_brightness"));
                mPBStatusProgress.setProgress((int) (difference * 100));
                mLLChangeStatus.setVisibility(VISIBLE);
                postStatusRunnable();
            }

            @Override
            public void onScroll(float distance, float difference, ScrollMode mode) {
                Logger.d("mContainerView mCurrentState = " + mCurrentState);
                // Ignored before the duration is known and after completion.
                if (mTXVodPlayer != null && mTXVodPlayer.getDuration() > 0 && mCurrentState != STATE_COMPLETED) {
                    float duration = mTXVodPlayer.getDuration();
                    // When the gesture ends, the player seeks to the percentage that the scroll
                    // left on the seek bar, resumes, and clears the drag baseline.
                    if (mode == ScrollMode.END) {
                        Logger.d("onHorizontalScroll isEnd = true");
                        mTXVodPlayer.seek(mTXVodPlayer.getDuration() * mSeekBar.getProgress() / 100);
                        if (mCurrentState == STATE_PAUSED) {
                            resume(false);
                        } else if (!isPlaying()) {
                            mTXVodPlayer.resume();
                        }
                        postMainViewRunnable(false);
                        isDragging = false;
                        startHorizontalTime = 0;
                        startDuration = 0;
                        return;
                    } else if (mode == ScrollMode.START) {
                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                        startDuration = mTXVodPlayer.getDuration();
                        isDragging = true;
                    }
                    // Re-captures the baseline if the duration changed mid-gesture, for example
                    // because the duration became known only after the scroll started.
                    if (startDuration != duration) {
                        startDuration = duration;
                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                    }
                    Logger.d("mContainerView distance = " + difference);
                    float startTime = startHorizontalTime;
                    Logger.d("mContainerView startTime = " + startTime);
                    int distanceDp = ScreenUtils.px2dip(getContext().getApplicationContext(), difference);
                    Logger.d("mContainerView distanceDp = " + distanceDp);
                    // Offset in seconds is the distance in dp times getRadius, divided by 6. For
                    // example, 100 dp on a 120 s portrait video gives 100*0.9/6 = 15. It is
                    // subtracted, so a negative distance moves playback forward.
                    int dTime = (int) (distanceDp * getRadius(duration) / 6);
                    Logger.d("mContainerView dTime = " + dTime);
                    float currentTime = startTime - dTime;
                    Logger.d("mContainerView currentTime = " + currentTime + ",duration=" + duration);
                    // Only the seek bar moves during the scroll: a start of 60 s minus 15 on 120 s
                    // gives progress 37. The actual seek waits for the END mode.
                    float progress = (currentTime / duration) * 100f;
                    Logger.d("mContainerView progress = " + progress);
                    mSeekBar.setProgress((int) progress);
                }
            }
        });

        mPlayBtnDrawable = this.getContext().getResources().getDrawable(ResourceUtil.getDrawableId(this.getContext(), "wp_act_play_pause"));
        mPauseBtnDrawable = this.getContext().getResources().getDrawable(ResourceUtil.getDrawableId(this.getContext(), "wp_act_play_start"));

        mIVPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("mIVPlayBtn click. mCurrentState = " + mCurrentState);
                if (mCurrentState == STATE_COMPLETED) {
                    Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                    // From completed, the play button restarts the current url from position 0.
                    // From playing or paused it toggles and keeps the float window mask's play
                    // status in step.
                    mTXVodPlayer.seek(0);
                    startPlay(mCurrentPlayUrl);
                } else if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                    mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(false);
                    mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(true);
                }
            }
        });

        mIVLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, setLocked on the container is set to true and the overlay panels
                // are not shown again. Locking hides the controls after 100 ms; unlocking shows
                // them for 4 s.
                mIsLock = !mIsLock;
                mContainerView.setLocked(mIsLock);
                if (!mIsLock) {
                    if (mShowHeader) {
                        mLLHeaderInfo.setVisibility(VISIBLE);
                    }
                    mRLPlayInfo.setVisibility(VISIBLE);
                }
                mIVLock.setImageResource(ResourceUtil.getDrawableId(getContext(), mIsLock ? "wp_act_play_lock" : "wp_act_play_unlock"));
                postMainViewRunnable(mIsLock);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Progress is kept as a 0–100 percentage everywhere: progress events, scroll seeking and
        // definition switching.
        mSeekBar.setMax(100);
        mContainerView.setCanHorizontalScroll(true);
    }

    private void initPlayer() {
        // Without the SDK no video view or player is created, and mTXVodPlayer stays null.
        if (!SdkAvailability.isTxVodAvailable()) {
            Logger.e("initPlayer TXVod not include");
            return;
        }
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        ResourceUtil.setViewId(mTXCloudVideoView, 20000);
        Logger.d("initPlayer window = " + String.valueOf(mTXCloudVideoView.getWindowId()));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTXCloudVideoView.setLayoutParams(layoutParams);
        this.addView(mTXCloudVideoView);

        mTXVodPlayer = new WPVodChildPlayer(getContext());
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);
        mTXVodPlayer.setRenderMode(1);
        mTXVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                Logger.i("event = " + event);
                int progress;
                int time = 0;
                switch (event) {
                    case 2004: // 开始播放
                        if (mPlayerListener != null) {
                            mPlayerListener.onStart();
                        }
                        // Playback start is reported to the listener, the state is set to playing,
                        // and the controls are scheduled to hide after 4 s.
                        mCurrentState = STATE_PLAYING;
                        mTVVideoStatus.setVisibility(GONE);
                        mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(true);

                        postMainViewRunnable(false);
                        break;
                    case 2014: // 加载结束
                        mTVVideoStatus.setVisibility(GONE);
                        break;
                    case 2007: // 加载中
                        if (mPlayerListener != null) {
                            mPlayerListener.onLoading();
                        }
                        // The loading text is not shown in float mode because the box is too small
                        // for it.
                        if (! mIsFloatWindow) {
                            mTVVideoStatus.setVisibility(VISIBLE);
                            mTVVideoStatus.setText("加载中,请稍后...");
                        }
                        break;
                    case 2005: // 播放进度
                        Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) = " + bundle.getInt("EVT_PLAY_PROGRESS") + ", isPlaying = " + isPlaying());
                        Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION) = " + bundle.getInt("EVT_PLAY_DURATION"));
                        Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", mTXVodPlayer.getDuration() = " + mTXVodPlayer.getDuration());
                        // Progress is done in integer percent: 30 of 120 gives 25. The bar moves
                        // only when no drag is in progress and the duration is non-zero.
                        if (isPlaying()) {
                            int playableTime = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                            int currentPlayTime = bundle.getInt("EVT_PLAY_PROGRESS");
                            int durationTime = bundle.getInt("EVT_PLAY_DURATION");
                            progress = 0;
                            if (durationTime != 0) {
                                progress = currentPlayTime * 100 / durationTime;
                            }
                            if (!isDragging && (bundle.getInt("EVT_PLAY_DURATION") != 0)) {
                                mSeekBar.setProgress(progress);
                            }
                            // 获取已经下载文件的长度
                            if (durationTime != 0) {
                                // Playable time arrives in milliseconds and is converted to
                                // seconds before the percentage: 60000 ms on a 120 s video gives
                                // 50.
                                time = playableTime / 1000 * 100 / durationTime;
                            }
                            mSeekBar.setSecondaryProgress(time);// 背景进度
                            mFloatWindowVodMaskView.setProgress(progress);
                            Logger.d("time = " + time + ", seekProgress = " + progress);
                            Logger.d("canPlayTime = " + playableTime + ", currentPlayTime = " + currentPlayTime + ", durationTime = " + durationTime);
                            mTVDuration.setText(getPlayTime(currentPlayTime) + "/" + getPlayTime(durationTime));
                            mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                        } else {
                            // After completion the bar is held at 100, because further progress
                            // events no longer report playing.
                            if (mCurrentState == STATE_COMPLETED) {
                                mSeekBar.setProgress(100);
                                mFloatWindowVodMaskView.setProgress(100);
                            }
                        }
                        break;
                    case 2006: // 播放结束
                        if (mPlayerListener != null) {
                            mPlayerListener.onComplete();
                        }
                        mTVDuration.setText(getPlayTime((int) mTXVodPlayer.getDuration()) + "/" + getPlayTime((int) mTXVodPlayer.getDuration()));
                        // The player is stopped on completion, so the play button later restarts
                        // playback through startPlay, not resume.
                        mTXVodPlayer.stopPlay(true);
                        mCurrentState = STATE_COMPLETED;
                        mSeekBar.setProgress(100);
                        mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(false);
                        break;
                    case -2301:
                    case -2305: // 播放错误
                        if (mPlayerListener != null) {
                            mPlayerListener.onError("failed due to error event " + event);
                        }
                        // Both error events set the error state; only retry or another startPlay
                        // call recovers from it.
                        mCurrentState = STATE_ERROR;
                        mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(false);
                        break;
                    default:
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {

            }
        });
    }

    /**
     * Schedules mainViewRunnable to hide the controls, after 100 ms when true or after 4 s when
     * false.
     */
    private void postMainViewRunnable(boolean isHideEarly) {
        if (isHideEarly) {
            postRunnable(mainViewRunnable, 100);
        } else {
            postRunnable(mainViewRunnable, 4000);
        }
    }

    /**
     * 显示播放速率提示2秒
     */
    private void postRateInfoRunnable() {
        postRunnable(mRateInfoRunnable, 2000);
    }

    /**
     * Removes any pending copy before posting, so only the latest schedule is kept. Nothing is
     * posted while the view has no handler, as when it is detached.
     */
    private void postRunnable(Runnable runnable, long delayMillis) {
        if (null != getHandler()) {
            getHandler().removeCallbacks(runnable);
            getHandler().postDelayed(runnable, delayMillis);
        }
    }

    private void postStatusRunnable() {
        postRunnable(mStatusRunnable, 2000);
    }

    /**
     * 播放速率提示信息
     */
    private Runnable mRateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mTVRateTips.setVisibility(GONE);
        }
    };

    /**
     * 操作显示信息
     */
    private Runnable mStatusRunnable = new Runnable() {
        @Override
        public void run() {
            mLLChangeStatus.setVisibility(GONE);
        }
    };

    /**
     * headerinfo 消失
     */
    private final Runnable mainViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Controls stay visible while a drag is in progress; the drag's end re-schedules the
            // hide.
            if (!isDragging) {
                mLLHeaderInfo.setVisibility(GONE);
                mRLPlayInfo.setVisibility(GONE);
                mIVLock.setVisibility(GONE);
                mFloatWindowVodMaskView.setVisibility(View.GONE);
            }
            Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", isDragging = " + isDragging);
        }
    };

    /**
     * Tap handling in float mode: a tap shows the mask if it is hidden, and schedules a quick hide
     * if it is already shown.
     */
    @Override
    protected void TouchClick() {
        if (mFloatWindowVodMaskView.getVisibility() == VISIBLE) {
            postMainViewRunnable(true);
        } else {
            mFloatWindowVodMaskView.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public boolean isPlaying() {
        if (mTXVodPlayer != null) {
            return mTXVodPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Needs an Integer tag set to one of the TAG_ constants on the clicked view; other tags
        // are ignored.
        int tag = (int) v.getTag();
        switch (tag) {
            case TAG_START_BTN:
                resume(false);
                break;
            case TAG_PAUSE_BTN:
                pause(false);
                break;
            case TAG_REPLAY_BTN:
                retry();
                break;
            default:

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending hide runnables so they don't run against a detached view.
        removeCallbacks(mainViewRunnable);
        removeCallbacks(mRateInfoRunnable);
        removeCallbacks(mStatusRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void pause(boolean autoClicked) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
        }
        if (mPlayerListener != null) {
            mPlayerListener.onPause();
        }
        // The state and the button icon change even when there is no player object.
        mCurrentState = STATE_PAUSED;
        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
        }
    }

    @Override
    public void release() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(true);
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }
        mTXVodPlayer = null;
        mTXCloudVideoView = null;
        mCurrentState = STATE_IDLE;
    }

    private void retry() {
        stopPlay();
        // Restarts the url of the current item, which must have been set by an earlier successful
        // startPlay.
        startPlay(mCurrentControllerListBean.url);
    }

    public void replay() {
        Logger.d("replay mCurrentState = " + mCurrentState);
        // Completed restarts the current url; paused seeks to 0 and resumes; playing just seeks to
        // 0; idle and error do nothing.
        if (mCurrentState == STATE_COMPLETED) {
            startPlay(mCurrentPlayUrl);
        } else if (mCurrentState == STATE_PAUSED) {
            mTXVodPlayer.seek(0);
            resume(true);
        } else if (mCurrentState == STATE_PLAYING) {
            mTXVodPlayer.seek(0);
        }
    }

    @Override
    public void resume(boolean autoClicked) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
        if (mPlayerListener != null) {
            mPlayerListener.onResume();
        }
        mCurrentState = STATE_PLAYING;
        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
        }
    }

    public void setHeaderInfoShow(boolean show) {
        mShowHeader = show;
        mLLHeaderInfo.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setMute(boolean isMute) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(isMute);
        }
    }

    public void setPlayRate(float rate) {
        // Rates outside 0.5 to 2.0 are ignored.
        if (mTXVodPlayer != null && rate <= 2.0 && rate >= 0.5) {
            Logger.d("setPlayRate rate = " + rate);
            mTXVodPlayer.setRate(rate);
        }
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    @Override
    public void setRenderRotation(int degree) {
        // Rounds the angle down to a right angle: for example, 135 becomes 90. Values of 360 or
        // more, and negative values, become 0.
        int playConfigRotation = 0;
        if (degree < 90) {
            playConfigRotation = 0;
        } else if (degree < 180) {
            playConfigRotation = 90;
        } else if (degree < 270) {
            playConfigRotation = 180;
        } else if (degree < 360) {
            playConfigRotation = 270;
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setRenderRotation(playConfigRotation);
        }
    }

    /**
     * 设置对视频的显示信息
     *
     * @param titleInfo
     * @param content
     */
    public void setTitle(String titleInfo, String content) {
        mTVTextTitle.setText(titleInfo);
        // The second argument sets the definition label, not a content line.
        mTVDefinition.setText(content);
    }

    public void setVodCloseClickListener(VodCloseListener listener) {
        mVodCloseClickListener = listener;
    }

    public void setVodPlayerInfo(VodPlayerInfo vodPlayerInfo) {
        if (vodPlayerInfo != null) {
            Logger.d("setVodPlayerInfo vodPlayerInfo = " + vodPlayerInfo);
            // The background and full-screen buttons are shown or hidden to match the flags. The
            // float window, save, rate and definition buttons are only ever hidden here.
            if (! vodPlayerInfo.showBackgroundBtn) {
                mTVBackStage.setVisibility(GONE);
            } else {
                mTVBackStage.setVisibility(VISIBLE);
            }
            if (! vodPlayerInfo.showFloatWindowBtn) {
                mIVFloatWindow.setVisibility(GONE);
            }
            if (! vodPlayerInfo.showSaveAlbumBtn) {
                mIVSaveVideo.setVisibility(GONE);
            }
            if (! vodPlayerInfo.showFullScreenBtn) {
                mIVFullScreen.setVisibility(GONE);
            } else {
                mIVFullScreen.setVisibility(VISIBLE);
            }
            if (! vodPlayerInfo.showRateBtn) {
                mTVTextRate.setVisibility(GONE);
            }
            if (! vodPlayerInfo.showResBtn) {
                mTVDefinition.setVisibility(GONE);
            }
            if (vodPlayerInfo.allowVideoEmbedded) { // 视频内嵌
                mShowHeader = false;
                mLLHeaderInfo.setVisibility(GONE);
            }
            // Embedded players do not stop or detach themselves on back or close; they only notify
            // the listener.
            mCloseDirectly = !vodPlayerInfo.allowVideoEmbedded;
        }
    }

    public void setWindow(Window window) {
        if (null != mContainerView) {
            mContainerView.setWindow(window);
        }
    }

    @Override
    public int startPlay(String url) {
        int result = -1;
        if (mTXVodPlayer != null) {
            // Returns the SDK's result, where 0 means success, or -1 when no player exists. The
            // url is stored even when starting fails.
            result = mTXVodPlayer.startPlayUrl(url);
            mCurrentPlayUrl = url;
            // The save button is hidden unless the url names an existing local file.
            if (mCurrentPlayUrl == null || TextUtils.isEmpty(mCurrentPlayUrl) || !(new File(mCurrentPlayUrl).exists())) {
                mIVSaveVideo.setVisibility(GONE);
            }
        }
        if (mPlayerListener != null) {
            if (result == 0) {
                mPlayerListener.onStart();
            } else {
                mPlayerListener.onError("start play failed due to error code " + result);
            }
        }
        if (result == 0) {
            mCurrentState = STATE_PLAYING;
            // On the first successful start, a default definition item is created with the label
            // "默认", rate 1 and this url; the rate and definition pickers then edit it.
            if (mCurrentControllerListBean == null) {
                PlayItem.PlayItemBuilder builder = new PlayItem.PlayItemBuilder(1);
                builder.setUrl(mCurrentPlayUrl);
                builder.setLabel("默认");
                builder.setRate(1);
                mCurrentControllerListBean = builder.build();
            }
        } else {
            mCurrentState = STATE_ERROR;
        }
        return result;
    }

    @Override
    public int stopPlay() {
        // A stop result of 0 sets idle; any other result, including -1 when no player exists, sets
        // error.
        int result = -1;
        if (mTXVodPlayer != null) {
            result = mTXVodPlayer.stopPlay(true);
        }
        if (mPlayerListener != null) {
            if (result == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + result);
            }
        }
        if (result == 0) {
            mCurrentState = STATE_IDLE;
        } else {
            mCurrentState = STATE_ERROR;
        }
        return result;
    }

    /**
     * 提供隐藏的定义和倍速选择的视图
     */
    private void showControllerView(int type) {
        // The picker is created lazily once and kept as a full-size child; tapping its background
        // hides it.
        if (mControllerView == null) {
            mControllerView = new PlayerChooseControllerView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mControllerView, layoutParams);
            mControllerView.setPlayAddress(PlayerManager.getInstance().getPlayList());
            mControllerView.setRateList(PlayerManager.getInstance().getRateOptions());
            mControllerView.setItemCheckListener(mIPlayerChooseListener);
            mControllerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControllerView.hide();
                }
            });
        }
        // The current item is passed on each time so the picker can mark the active rate and
        // definition.
        mControllerView.setCurrentPlayVideoInfo(mCurrentControllerListBean);
        mControllerView.show(type);
    }

    private PlayItem mCurrentControllerListBean;

    /**
     * Applies a picker choice: type 0 changes the playback rate, and type 1 switches to another
     * url at the same relative position. Both rely on mCurrentControllerListBean having been set
     * by a successful startPlay.
     */
    private PlayerListAdapter.ItemClickListener mIPlayerChooseListener = new PlayerListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(PlayItem item) {
            // 0: 倍速, 1: 清晰度
            if (item.getType() == 0) {
                mTVTextRate.setText(item.label);
                setPlayRate(item.rate);
                mTVRateTips.setText(item.label);
                mTVRateTips.setVisibility(VISIBLE);
                // The rate tip hides itself after 2 s.
                postRateInfoRunnable();
                mCurrentControllerListBean.rate = item.rate;
            } else if (item.getType() == 1) {
                Logger.d("definitionAddressList = " + item.url);
                Logger.d("mCurrentControllerListBean.definitionAddressList = " + mCurrentControllerListBean.url);
                // Choosing the url that is already playing only closes the picker.
                if (!TextUtils.equals(item.url, mCurrentControllerListBean.url)) {
                    mTVDefinition.setText(item.label);
                    mTVVideoStatus.setVisibility(VISIBLE);
                    mTVVideoStatus.setText("切换中,请稍后...");
                    // The resume point comes from the seek bar percentage times the duration:
                    // progress 40 on a 300 s video gives 120. It is set before startPlay so the
                    // new url starts there.
                    float time = (float) mSeekBar.getProgress() / 100 * mTXVodPlayer.getDuration();
                    Logger.d("setStartTime time = " + time);
                    mTXVodPlayer.setStartTime(time);
                    startPlay(item.url);
                    mCurrentControllerListBean.url = item.url;
                }

            }
            mControllerView.hide();
        }
    };
}
