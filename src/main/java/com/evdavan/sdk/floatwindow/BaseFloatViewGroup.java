/*
 * Base for the window-attached container that hosts a float view: it keeps the WindowManager,
 * layout params and container, moves the container with updatePosition and attaches or detaches it
 * from the window. It also runs a notice pulse over three views (logo, bubble, glow).
 * startAnimation builds one scale/alpha set per view, and each set reports its end to a shared
 * counter. When all three have ended, the views are hidden. A Handler message with what 1 calls
 * the overridable onDelayedTimeout hook. Subclasses must assign windowManager, layoutParams,
 * container and the three views before any of this runs.
 */
package com.evdavan.sdk.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evdavan.sdk.SdkConfig;
import com.evdavan.sdk.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

abstract class BaseFloatViewGroup {

    /**
     * Owning float view, queried for the current adsorb location and for a context when sizing the
     * adsorb offset.
     */
    protected AbstractFloatView floatView;

    protected WindowManager.LayoutParams layoutParams;
    protected ViewGroup container;
    protected WindowManager windowManager;
    protected Context context;

    // 屏幕的宽和高
    protected int screenWidth, screenHeight;

    public BaseFloatViewGroup(AbstractFloatView floatView) {
        this.floatView = floatView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 更新容器的位置
     */
    protected void updatePosition(int x, int y) {
        // The params always take the new coordinates, but the window is only updated while a
        // container exists, so moves made after removal are only stored.
        layoutParams.x = x;
        layoutParams.y = y;
        if (container != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    protected void addToWindow() {
        windowManager.addView(container, layoutParams);
    }

    protected void removeFromWindow() {
        // Only acts while the container is attached; nulling it afterwards makes getContainer
        // return null and turns later updatePosition calls into param-only updates.
        if (container != null && container.getParent() != null) {
            windowManager.removeViewImmediate(container);
            container = null;
        }
    }

    public final void initScreenSize(Context context) {
        DimensionUtils.ScreenSize screenSize;

        // The context is cast to Activity, so passing any other Context throws ClassCastException;
        // with a navigation bar the real size, including the bar area, is used.
        if (SdkConfig.hasNavigationBar((Activity) context)) {
            screenSize = DimensionUtils.getRealScreenSize((Activity) context);
        } else {
            screenSize = DimensionUtils.getScreenSize((Activity) context);
        }
        screenWidth = (int) screenSize.width;
        screenHeight = (int) screenSize.height;
    }

    /**
     * The pulse sets of the current run, cleared at each start and again once all three have
     * finished.
     */
    protected List<AnimatorSet> animatorSets = new ArrayList<AnimatorSet>();
    /**
     * Counts finished pulse sets across the three listeners; reaching 3 triggers hideViews.
     */
    private AtomicInteger finishedCounter = new AtomicInteger();
    protected View logoView;
    protected View bubbleView;
    protected View glowView;

    /**
     * 开始动画
     */
    public void startAnimation() {
        animatorSets.clear();

        // Same 1.7x scale for all three, but logo runs 2000 ms, bubble 1000 ms and glow 500 ms, so
        // glow ends first and the logo's end is the third count that hides everything.
        final AnimatorSet set1 = createAnimatorSet(logoView, 1.7f, 1.7f, 0.9f, 2000, 0);
        animatorSets.add(set1);
        animatorSets.add(createAnimatorSet(bubbleView, 1.7f, 1.7f, 0.8f, 1000, 0));
        animatorSets.add(createAnimatorSet(glowView, 1.7f, 1.7f, 0.7f, 500, 0));
        // Made visible here because hideViews leaves all three GONE after the previous pulse.
        logoView.setVisibility(View.VISIBLE);
        bubbleView.setVisibility(View.VISIBLE);
        glowView.setVisibility(View.VISIBLE);


        // adjust view position
        final float startX = logoView.getX();
        final float startY = logoView.getY();
        // When adsorbed to an edge, the three views are shifted by half of 26 dp toward the
        // visible side; for example, if 26 dp converts to 78 px, value is 39, and LEFT_EDGE gives
        // x = -39 with y fixed at 14.
        if (FloatView.sCurrentState == AbstractFloatView.ViewState.ADSORB_STATE) {
            AbstractFloatView.Location location = floatView.getAdsorbState().getLocation();
            float endX = 0f;
            float endY = logoView.getY();
            int value = DimensionUtils.dpToPx(floatView.getFloatViewContext(), 26) / 2;
            switch (location) {
                case LEFT_EDGE:
                    endX = -value;
                    endY = 14;
                    break;
                case LEFT_TOP:
                    endX = endY = -value;
                    break;
                case LEFT_BOTTOM:
                    endX = -value;
                    endY = value;
                    break;
                case RIGHT_EDGE:
                    endX = value;
                    endY = 14;
                    break;
                case RIGHT_TOP:
                    endX = value;
                    endY = -value;
                    break;
                case RIGHT_BOTTOM:
                    endX = endY = value;
                    break;
                // Locations not listed keep x at 0 and the current y.
                default:
                    break;
            }

            AnimatorSet animatorSet2 = new AnimatorSet();
            ObjectAnimator logoViewX =
                    ObjectAnimator.ofFloat(logoView, "x", startX, endX);
            ObjectAnimator logoViewY =
                    ObjectAnimator.ofFloat(logoView, "y", startY, endY);

            ObjectAnimator set1PViewX =
                    ObjectAnimator.ofFloat(bubbleView, "x", startX, endX);
            ObjectAnimator set1PViewY =
                    ObjectAnimator.ofFloat(bubbleView, "y", startY, endY);

            ObjectAnimator set2PViewX =
                    ObjectAnimator.ofFloat(glowView, "x", startX, endX);
            ObjectAnimator set2PViewY =
                    ObjectAnimator.ofFloat(glowView, "y", startY, endY);

            animatorSet2.playTogether(logoViewX, set1PViewX, set2PViewX, logoViewY, set1PViewY, set2PViewY);
            // A 1 ms duration makes the shift an effectively immediate jump before the pulse
            // starts.
            animatorSet2.setDuration(1L);
            animatorSet2.start();

            // Hooked on the logo set, the longest one, so all three views return to their starting
            // x/y only after the pulse has fully played.
            set1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    logoView.setX(startX);
                    logoView.setY(startY);

                    bubbleView.setX(startX);
                    bubbleView.setY(startY);

                    glowView.setX(startX);
                    glowView.setY(startY);
                }
            });
        }


        for (AnimatorSet animatorSet : animatorSets) {
            animatorSet.start();
        }
    }

    /**
     * Scales from 1 to the target factors while alpha goes 0 → targetAlpha → 0.8, all sharing one
     * duration and delay; the attached listener feeds the shared end counter.
     */
    protected AnimatorSet createAnimatorSet(View target,
                                            final float targetX, final float targetY, final float targetAlpha,
                                            final int duration, long startDelay) {
        AnimatorSet result = new AnimatorSet();
        ObjectAnimator setPViewX =
                ObjectAnimator.ofFloat(target, "scaleX", 1f, targetX);
        ObjectAnimator setPViewY =
                ObjectAnimator.ofFloat(target, "scaleY", 1f, targetY);
        ObjectAnimator setPViewA =
                ObjectAnimator.ofFloat(target, "alpha", 0f, targetAlpha, 0.8f);
        applyTiming(setPViewX, duration, startDelay);
        applyTiming(setPViewY, duration, startDelay);
        applyTiming(setPViewA, duration, startDelay);
        result
                .playTogether(setPViewX, setPViewY, setPViewA);
        result.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator a2) {
                countAnimationEnd();
                super.onAnimationEnd(a2);
            }
        });
        return result;
    }

    private void applyTiming(ObjectAnimator animator, int duration, long startDelay) {
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
    }

    private void countAnimationEnd() {
        finishedCounter.incrementAndGet();
        // 三组动画全部结束后隐藏
        if (finishedCounter.get() == 3) {
            finishedCounter.set(0);
            hideViews();
        }
    }

    /**
     * 隐藏view
     */
    private void hideViews() {
        // Listeners are removed before cancel, because cancelling a set fires its end callbacks
        // and would otherwise re-enter countAnimationEnd.
        for (AnimatorSet animatorSet : animatorSets) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSets.clear();

        logoView.setVisibility(View.GONE);
        bubbleView.setVisibility(View.GONE);
        glowView.setVisibility(View.GONE);
    }

    /**
     * Drops only the what 1 timeout, the one message this handler acts on.
     */
    public void cancelPendingMessages() {
        handler.removeMessages(1);
    }

    /**
     * No-op by default; subclasses override it to react to the delayed timeout or to collapse.
     */
    public void onDelayedTimeout() {
    }

    /**
     * Default is never expanded; subclasses that can expand override this.
     */
    public boolean isExpanded() {
        return false;
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this object, which must therefore have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onDelayedTimeout();
                    break;
            }
        }
    };

}
