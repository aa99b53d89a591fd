/*
 * Concrete float view driven by one Handler. what 0 runs a Runnable carried in msg.obj (the state
 * timers). what 1 slides the view 20 px every 5 ms to the nearer side edge and records the
 * direction and height ratio in FloatManager. what 6 slides it past the top or bottom, then what 5
 * defers, snaps vertically, or starts an edge-hiding adsorb animation. what 2 repeats the notice
 * pulse every minute, and what 7 collapses an expanded group. Touch events are forwarded to the
 * current state object.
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

public class VerticalFloatView extends AbstractFloatView implements Proguard {

    private static final float ADSORB_COEFFICIENT = 1.5f;

    /**
     * Built with the no-argument constructor, so it uses the looper of the constructing thread;
     * the slide loops re-post themselves on this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // 执行延迟任务
                    if (msg.obj != null)
                        ((Runnable) msg.obj).run();
                    break;
                case 6:
                    // 上下贴边
                    if (mCanAdsorbMove) {
                        // Only slides while y lies between minus the status bar height and the
                        // screen height; otherwise it goes straight to the hide step.
                        if (mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext) && mCurrentY < mScreenHeight) {
                            // 设置不可点击
                            setCanClick(false);
                            setCanTouch(false);
                            // The nearer edge wins: with a screen height of 1920, y = 900 is in
                            // the upper half and slides up.
                            if (mCurrentY <= mScreenHeight / 2.0f) {
                                // 贴边（上）
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Moves up 20 px every 5 ms until y reaches minus the
                                        // status bar height; with a 60 px bar, y = 110 steps to
                                        // -70, but the final update pins the window to -60 at x 0
                                        // or screen width.
                                        if (mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                            mCurrentY -= 20;
                                            mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            if (mCurrentX <= mScreenWidth / 2.0f) {
                                                mFloatViewGroup.updatePosition(0, 0 -
                                                        DimensionUtils.getStatusBarHeight(mContext));
                                            } else {
                                                mFloatViewGroup.updatePosition((int) mScreenWidth, 0 -
                                                        DimensionUtils.getStatusBarHeight(mContext));
                                            }
                                            // With y now at or above the top edge, case 5 skips
                                            // both bands and starts a top-corner adsorb animation.
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                }, 10);
                            } else {
                                // 贴边（下）
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Mirror of the upward slide: steps down until y reaches
                                        // the screen height, then pins the window to the bottom
                                        // corner.
                                        if (mCurrentY < mScreenHeight) {
                                            mCurrentY += 20;
                                            mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                            postDelayed(this, 5);
                                        } else {
                                            if (mCurrentX <= mScreenWidth / 2.0f) {
                                                mFloatViewGroup.updatePosition(0, (int) mScreenHeight);
                                            } else {
                                                mFloatViewGroup.updatePosition((int) mScreenWidth, (int) mScreenHeight);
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
                    break;
                case 5:
                    // 隐藏吸附的浮标
                    if (mCanAdsorbMove) {
                        // While the group is expanded, hiding is retried every 3 s instead of
                        // happening.
                        if (getFloatViewGroup().isExpanded()) {
                            // 如果浮标处于展开状态，则三秒后自动隐藏
                            sendMessageDelayed(obtainMessage(5), 3000);
                        } else {
                            // Positions near the top or bottom are first snapped vertically
                            // through what 6; for example, with height 1920 and a 60 px bar the
                            // bands are -60 < y < 84 and 1728 < y < 1872.
                            if ((mCurrentY > 0 - DimensionUtils.getStatusBarHeight(mContext) && mCurrentY < (144 -
                                    DimensionUtils.getStatusBarHeight(mContext))) || (mCurrentY < mScreenHeight - 48 &&
                                    mCurrentY > mScreenHeight - 192)) {
                                sendEmptyMessage(6);
                            } else {
                                // 设置不可点击
                                setCanClick(false);
                                setCanTouch(false);

                                try {

                                    // Uses the direction last stored in FloatManager, then picks
                                    // the top corner for y at or above the top edge, the bottom
                                    // corner for y ≥ height − 48, and the middle otherwise.
                                    if (FloatManager.getInstance().getDirection() == Direction.LEFT) {
                                        if (mCurrentY <= 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, -40, 0, -40,
                                                    mAdsorbState.getLeftTopState());
                                        } else if (mCurrentY >= mScreenHeight - 48) {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, -20, 0, 20,
                                                    mAdsorbState.getLeftBottomState());
                                        } else {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, -40, 0, 0,
                                                    mAdsorbState.getLeftMiddleState());
                                        }
                                    } else {
                                        if (mCurrentY <= 0 - DimensionUtils.getStatusBarHeight(mContext)) {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, 30, 0, -30,
                                                    mAdsorbState.getRightTopState());
                                        } else if (mCurrentY >= mScreenHeight - 48) {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, 20, 0, 20,
                                                    mAdsorbState.getRightBottomState());
                                        } else {
                                            getFloatViewGroup().startAdsorbAnimation(getFloatView(), 0, 20, 0, 0,
                                                    mAdsorbState.getRightMiddleState());
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any exception from the adsorb animation is printed and
                                    // swallowed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 2:

                    // The pulse repeats every 60 s only while getNewMessage returns true;
                    // removeMessages keeps a single timer pending, and a false result ends the
                    // loop.
                    if (getNewMessage()) {
                        // 提示有设置的消息
                        getFloatViewGroup().startAnimation();
                        removeMessages(2);
                        sendMessageDelayed(obtainMessage(2), 60 * 1000);
                    }
                    break;
                case 1:
                    // 左右贴边
                    if (mCanAdsorbMove) {

                        // Side chosen by the nearer half: with width 1080, x = 500 ≤ 540 slides
                        // left.
                        if (mCurrentX <= mScreenWidth / 2.0f) {
                            // 贴边
                            setCanClick(false);
                            setCanTouch(false);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Steps 20 px left until x is no longer positive, so x = 30
                                    // ends at -10 with the window placed there.
                                    if (mCurrentX > 0) {
                                        mCurrentX -= 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        mCurrentDirection = Direction.LEFT;
                                        setCanClick(true);
                                        setCanTouch(true);
                                        FloatManager.getInstance().setDirection(mCurrentDirection);
                                        // The ratio is y over screen height, for example 960 /
                                        // 1920 = 0.5; FloatManager feeds it into the settings of
                                        // the next service it starts.
                                        FloatManager.getInstance().setRatio((float) mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);
                        } else {
                            // 贴边
                            setCanClick(false);
                            setCanTouch(false);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mCurrentX < mScreenWidth) {
                                        mCurrentX += 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        postDelayed(this, 5);
                                    } else {
                                        mCurrentDirection = Direction.RIGHT;
                                        setCanClick(true);
                                        setCanTouch(true);
                                        FloatManager.getInstance().setDirection(mCurrentDirection);
                                        FloatManager.getInstance().setRatio((float) mCurrentY / mScreenHeight);
                                    }
                                }
                            }, 10);
                        }
                    }
                    break;
                case 7:
                    // 收起已展开的视图
                    if (getFloatViewGroup().isExpanded()) {
                        getFloatViewGroup().onDelayedTimeout();
                    }
                    break;

            }
        }

    };

    /**
     * The last argument is a FloatViewCallback handed on to the view group despite its name.
     */
    public VerticalFloatView(Context context, Direction direction, float ratio, boolean canAdsorbMove,
                             FloatViewCallback imageView) {
        init(context, direction, ratio, canAdsorbMove, imageView);
        initStates();
    }

    private void init(Context context, Direction mCurrentDirection, float ratio, boolean canAdsorbMove,
                      FloatViewCallback callback) {
        this.mContext = context;
        this.mCurrentDirection = mCurrentDirection;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The slop is a fixed 5 px; the click timeout is the sum of the platform pressed-state and
        // tap timeouts.
        mTouchSlop = 5;
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mCanTouch = true;
        mCanClick = true;
        mCanAdsorbMove = canAdsorbMove;
        initScreenInfo(ratio);
        // Starts on the edge given by the direction: x 0 for LEFT, otherwise the screen width.
        mCurrentX = (mCurrentDirection == Direction.LEFT ? 0 : (int) mScreenWidth);
        mFloatViewGroup = new FloatViewGroup2(this, mContext, windowManager, mCurrentDirection, ratio, callback);
        mFloatViewGroup.getContainer().setOnTouchListener(mTouchListener);
    }

    @Override
    protected View getFloatView() {
        return mFloatViewGroup.getContainer().findViewById(ResourceUtils.getIdentifier(mContext, "evdavan"));
    }

    @Override
    protected FloatViewGroup2 getFloatViewGroup() {
        return (FloatViewGroup2) mFloatViewGroup;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean smallType() {
        return false;
    }

    @Override
    protected void fold() {
        getFloatViewGroup().collapse();
    }

    @Override
    protected void spread() {
        // An already expanded group gets its timeout hook first, then expands with the direction
        // and ratio stored in FloatManager.
        if (getFloatViewGroup().isExpanded()) {
            getFloatViewGroup().onDelayedTimeout();
        }
        getFloatViewGroup().expand(FloatManager.getInstance().getDirection(), FloatManager.getInstance().getRatio());
    }

    @Override
    public void destroyView() {
        // The container leaves the window first, then group and own messages are cleared so no
        // queued snap, hide, pulse or timer runs afterwards.
        getFloatViewGroup().removeFromWindow();
        getFloatViewGroup().release();
        getFloatViewGroup().cancelPendingMessages();
        mHandler.removeMessages(1);
        mHandler.removeMessages(5);
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(4);
        mHandler.removeMessages(6);
        mHandler.removeMessages(7);
    }


    @Override
    public void onInit() {
        // Each touch phase is delegated to the current state object, which decides the timers and
        // transitions.
        mState.onInit();
    }

    @Override
    public void onDrag() {
        mState.onDrag();
    }

    @Override
    public void onUp(boolean clicked) {
        mState.onUp(clicked);
    }

}
