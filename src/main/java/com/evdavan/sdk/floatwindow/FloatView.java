/*
 * Drives a floating button that rests on the left or right screen edge and snaps back to an edge
 * after it is moved. The constructor sets touch thresholds and the starting side and X. It builds
 * the FloatViewGroup that holds the window view and attaches mTouchListener to it; touch lifecycle
 * calls go to mState. Position work runs as message codes on mHandler: 1 slides to the nearer
 * side, 6 slides to the top or bottom edge and then sends 5, and 5 starts the edge-hugging
 * animation, sending 6 first when near the top or bottom. Code 2 shows a new-message tip once a
 * minute.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.util.DimensionUtils;

/**
 * 悬浮窗
 */
public class FloatView extends AbstractFloatView implements Proguard {

    public static KefuInfo KEFUINFO = KefuInfo.getInstance();
    /**
     * Public static switch read through isShowCommunityMenu, so setting it changes the menu count
     * reported for every FloatView.
     */
    public static Boolean ISENABLECOMMUNITY = false;
    private static final float ADSORB_COEFFICIENT = 1.5f;

    public FloatView(Context context, Direction direction, float ratio,
                     boolean canAdsorbMove, FloatViewCallback callback) {
        // 初始化
        init(context, direction, ratio, canAdsorbMove, callback);

        // initStates runs only after init has stored the group, context and position fields.
        initStates();
    }

    public static boolean isShowCommunityMenu() {
        return ISENABLECOMMUNITY;
    }

    public static int getFloatViewMenuNum() {
        // Starts at 1 for the base entry and adds 1 when the community menu is enabled, so the
        // result is always 1 or 2.
        int num = 1;

        if (isShowCommunityMenu()) {
            num++;
        }

        return num;
    }

    private void init(Context context, Direction direction, float ratio,
                      boolean canAdsorbMove, FloatViewCallback callback) {
        mContext = context;
        mCurrentDirection = direction;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Fixed slop of 5 px rather than the system's scaled touch slop.
        mTouchSlop = 5;
        // The click window is the pressed-state duration plus the tap timeout, both system values
        // in milliseconds.
        mClickTimeout = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();

        mCanTouch = true;
        // Touch and click both start enabled; mCanClick copies mCanTouch.
        mCanClick = mCanTouch;

        mCanAdsorbMove = canAdsorbMove;

        // init screen info
        initScreenInfo(ratio);

        // set position
        mCurrentX = (direction == Direction.LEFT)
                ? 0 : (int) mScreenWidth;

        // init float layout
        FloatViewGroup floatViewGroup = new FloatViewGroup(this, mContext, wm,
                mCurrentDirection, ratio, callback);

        // Stored in the inherited field before the touch listener is attached; getFloatViewGroup
        // casts it back on every use.
        mFloatViewGroup = floatViewGroup;

        // mTouchListener
        floatViewGroup.getView().setOnTouchListener(mTouchListener);
    }

    @Override
    protected View getFloatView() {
        // The inner view is looked up by the resource id named "evdavan", resolved through
        // ResourceUtils on each call; every adsorb animation below targets it.
        return mFloatViewGroup.getView().findViewById(ResourceUtils.getId(mContext, "evdavan"));
    }

    @Override
    protected FloatViewGroup getFloatViewGroup() {
        return (FloatViewGroup) mFloatViewGroup;
    }

    @Override
    protected boolean smallType() {
        return false;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the FloatView, and every position change below runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                // Code 0 runs a Runnable carried in msg.obj; a null obj does nothing.
                case 0: {
                    Runnable r = (Runnable) msg.obj;
                    if (r != null) {
                        r.run();
                    }
                }
                break;
                case 1: {
                    // Code 1 snaps horizontally. Touch and click stay disabled for the whole slide
                    // and come back on only when the edge is reached.
                    if (mCanAdsorbMove) {
                        setCanClick(false);
                        setCanTouch(false);

                        // The nearer side wins and the exact midpoint goes left. With width 1080,
                        // x 540 slides left and x 541 slides right.
                        if (mCurrentX <= mScreenWidth / 2) {
                            // 向左移
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Moves 20 px every 5 ms. postDelayed here resolves to
                                    // mHandler, since the Runnable sits inside the Handler
                                    // subclass, so only the first step uses the new Handler. The
                                    // last step can pass the edge, e.g. x 30, 10, then -10, and
                                    // stops there.
                                    if (mCurrentX > 0) {
                                        mCurrentX -= 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        // At the edge, the side and mCurrentY divided by
                                        // mScreenHeight are saved in FloatManager, so the shared
                                        // manager matches where the button now rests.
                                        mCurrentDirection = Direction.LEFT;

                                        setCanClick(true);
                                        setCanTouch(true);

                                        FloatManager.getInstance().setDirection(
                                                mCurrentDirection);
                                        FloatManager.getInstance().setRatio(
                                                mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);
                        } else {
                            // 向右移
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Mirror of the left slide: it stops once x reaches or passes
                                    // mScreenWidth.
                                    if (mCurrentX < mScreenWidth) {
                                        mCurrentX += 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        mCurrentDirection = Direction.RIGHT;

                                        setCanClick(true);
                                        setCanTouch(true);

                                        FloatManager.getInstance().setDirection(
                                                mCurrentDirection);
                                        FloatManager.getInstance().setRatio(
                                                mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);
                        }
                    }
                }
                break;
                case 5: {
                    if (mCanAdsorbMove) {
                        // While a tip is showing, the animation is put off and this code is
                        // retried every 3 s.
                        if (getFloatViewGroup().isTipShowing()) {
                            sendMessageDelayed(obtainMessage(5), 3000L);
                            break;
                        }
                        // 靠近上下边缘时，先移到上下边缘
                        if (mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext)
                                && mCurrentY < 144f - DimensionUtils.getStatusBarHeight(mContext)) {
                            // Near-top band: y strictly between -statusBar and 144 - statusBar.
                            // With a 24 px status bar, y 100 lies in (-24, 120), so code 6 first
                            // moves the button to the top and then sends 5 again.
                            sendEmptyMessage(6);
                            break;
                        } else if (mCurrentY < mScreenHeight - 48f
                                && mCurrentY > mScreenHeight - 192f) {
                            // Near-bottom band: y strictly between screenHeight - 192 and
                            // screenHeight - 48, e.g. 888 to 1032 on a 1080 screen. It is handled
                            // the same way as the top band.
                            sendEmptyMessage(6);
                            break;
                        }
                        setCanClick(false);
                        setCanTouch(false);
                        try {
                            // The side comes from FloatManager, not mCurrentDirection. The
                            // vertical case is chosen by y: at most -statusBar is top, at least
                            // screenHeight - 48 is bottom, anything else is middle. Each case
                            // passes its own offsets and the matching mAdsorbState listener.
                            if (FloatManager.getInstance().getDirection() == Direction.LEFT) {
                                if (mCurrentY <= 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0f, -40f, 0f,
                                            -40f, mAdsorbState.leftTop());
                                } else if (mCurrentY >= mScreenHeight - 48f) {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0f, -20f,
                                            0f, 20f, mAdsorbState.leftBottom());
                                } else {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0f, -40f,
                                            0f, 0f, mAdsorbState.leftMiddle());
                                }
                            } else {
                                if (mCurrentY <= 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0f, 30f,
                                            0f, -30f, mAdsorbState.rightTop());
                                } else if (mCurrentY >= mScreenHeight - 48f) {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(),
                                            0f,
                                            20f,
                                            0f,
                                            20f,
                                            mAdsorbState.rightBottom());
                                } else {
                                    getFloatViewGroup().startAdsorbAnimation(getFloatView(),
                                            0f,
                                            20f,
                                            0f, 0f,
                                            mAdsorbState.rightMiddle());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 6: {
                    if (mCanAdsorbMove) {
                        // Code 6 moves only when y lies strictly inside (-statusBar,
                        // screenHeight); a button already at or past either edge goes straight to
                        // code 5.
                        if (mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext)
                                && !(mCurrentY >= mScreenHeight)) {
                            setCanClick(false);
                            setCanTouch(false);

                            // The upper half slides up and the lower half slides down; the
                            // midpoint slides up.
                            if (mCurrentY <= mScreenHeight / 2) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                            mCurrentY -= 20;
                                            mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            // 吸顶
                                            if (mCurrentX <= mScreenWidth / 2) {
                                                // The 20 px steps can overshoot, so this call pins
                                                // the window to the exact top corner on the nearer
                                                // side. mCurrentY keeps the overshot value, which is
                                                // still at most -statusBar, so code 5 picks a top
                                                // animation.
                                                mFloatViewGroup.updatePosition(0,
                                                        0 - DimensionUtils.getStatusBarHeight(mContext));
                                            } else {
                                                mFloatViewGroup.updatePosition((int) mScreenWidth,
                                                        0 - DimensionUtils.getStatusBarHeight(mContext));
                                            }
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10);
                            } else {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mCurrentY < mScreenHeight) {
                                            mCurrentY += 20;
                                            mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            // 吸底
                                            if (mCurrentX <= mScreenWidth / 2) {
                                                // Pins to the bottom corner. mCurrentY stays at or
                                                // past mScreenHeight, which code 5 reads as a bottom
                                                // position.
                                                mFloatViewGroup.updatePosition(0, (int) mScreenHeight);
                                            } else {
                                                mFloatViewGroup.updatePosition((int) mScreenWidth,
                                                        (int) mScreenHeight);
                                            }
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10);
                            }
                        } else {
                            mHandler.sendEmptyMessage(5);
                        }
                    }
                }
                break;
                case 2: {
                    // Code 2 polls getNewMessage. When it returns true, the tip is shown and any
                    // pending poll is replaced by one a minute later. When it returns false,
                    // nothing is rescheduled here.
                    boolean newMessage = getNewMessage();
                    if (newMessage) {
                        getFloatViewGroup().showNewMessageTip();
                        removeMessages(2);
                        sendMessageDelayed(obtainMessage(2), 60000L);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void destroyView() {
        // The group is stopped and taken off the window before the queue is cleared. The removed
        // codes cover every code handled above, plus 4 and 7.
        getFloatViewGroup().cancelAnimations();
        getFloatViewGroup().removeFromWindow();
        getFloatViewGroup().release();
        mHandler.removeMessages(1);
        mHandler.removeMessages(5);
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(4);
        mHandler.removeMessages(6);
        mHandler.removeMessages(7);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onInit() {
        // Touch lifecycle events are passed unchanged to the current mState.
        mState.onInit();
    }

    @Override
    public void onDrag() {
        mState.onDrag();
    }

    @Override
    public void onUp(boolean isClick) {
        mState.onUp(isClick);
    }

    @Override
    protected void spread() {
        // Any visible tip is hidden before the menu spreads toward the current side.
        if (getFloatViewGroup().isTipShowing()) {
            getFloatViewGroup().hideTip();
        }
        getFloatViewGroup().spread(mCurrentDirection);
    }

    @Override
    protected void fold() {
        getFloatViewGroup().fold(mCurrentDirection);
    }
}
