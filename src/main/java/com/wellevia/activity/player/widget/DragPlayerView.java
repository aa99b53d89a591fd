/*
 * Gesture tracking is split between onInterceptTouchEvent, which watches touches aimed at children
 * and takes them over once they move past the slop, and onTouchEvent, which moves the view and
 * reports taps. Both share the down point, the starting margins and the dragging flag, which start
 * resets at every ACTION_DOWN. setParams must be called with the current sizes before a drag,
 * because moveTo clamps against them; with all four left at zero, every drag pins the view at 0,0.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A player view that, while dragging is on, follows the finger inside its parent (by the margins
 * of its RelativeLayout parameters, kept within the size given to setParams). A touch that does
 * not move past the touch slop is a tap and calls TouchClick.
 */
public abstract class DragPlayerView extends RelativeLayout {

    /**
     * When false, both touch methods hand events to RelativeLayout unchanged.
     */
    private boolean canDrag = false;
    private int viewWidth;
    private int viewHeight;
    private int parentWidth;
    private int parentHeight;

    /**
     * Scaled for the display density, so the tap-or-drag threshold is the same physical distance
     * on every screen.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Margins at ACTION_DOWN; each move adds the finger's whole offset to these instead of
     * stepping from the last move.
     */
    private int startLeft;
    private int startTop;
    private boolean dragging = false;

    public DragPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Clears dragging so a gesture half done when the mode changes does not carry on as a drag.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        dragging = false;
    }

    /**
     * The size of this view and of the parent it moves in, in pixels.
     */
    public void setParams(int width, int height, int parentWidth, int parentHeight) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * A tap on the view while dragging is on.
     */
    protected abstract void TouchClick();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                // Returning false lets a child receive the down, so its own clicks still work
                // until the finger moves.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (moved(event)) {
                    dragging = true;
                }
                // Once true, the rest of the gesture is routed to onTouchEvent, and the child gets
                // ACTION_CANCEL.
                return dragging;
            default:
                return false;
        }
    }

    /**
     * Always returns true while dragging is on, so this view keeps getting every later event of
     * the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging may already be set by the intercept, in which case this view never saw
                // the down and start ran there instead.
                if (dragging || moved(event)) {
                    dragging = true;
                    moveTo(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs only when the up reaches this view, that is, when no child took the tap.
                if (!dragging) {
                    TouchClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
        }
        return true;
    }

    private void start(MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves; coordinates relative to
        // the view would shift under the finger.
        downX = event.getRawX();
        downY = event.getRawY();
        dragging = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        // With other parameter types the old start margins stay, and moveTo does nothing anyway.
        if (params instanceof RelativeLayout.LayoutParams) {
            startLeft = ((RelativeLayout.LayoutParams) params).leftMargin;
            startTop = ((RelativeLayout.LayoutParams) params).topMargin;
        }
    }

    private boolean moved(MotionEvent event) {
        // Either axis alone past the slop counts, e.g. with a slop of 24 px, 30 px sideways and 0
        // px down is a drag.
        return Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
    }

    private void moveTo(MotionEvent event) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        int left = startLeft + (int) (event.getRawX() - downX);
        int top = startTop + (int) (event.getRawY() - downY);
        // Keeps the view fully inside the parent: with a parent 1080 wide and a view 400 wide,
        // left is held to 0..680, so a start of 600 plus 150 becomes 680. If the view is wider
        // than the parent, it is held at 0.
        layoutParams.leftMargin = Math.max(0, Math.min(left, parentWidth - viewWidth));
        layoutParams.topMargin = Math.max(0, Math.min(top, parentHeight - viewHeight));
        setLayoutParams(layoutParams);
    }
}
