/*
 * Folded-menu state of a float view. On entry it shows the pressed background and schedules a 2 s
 * return to the inactive state, posted as a what 0 message whose obj the view's handler runs. A
 * drag cancels the pending edge snap (1) and hide (0) and requests collapse of an expanded group
 * (7). A click switches to the unfolded state and expands; a release after dragging schedules an
 * edge snap after 100 ms and the hide after 2 s.
 */
package com.evdavan.sdk.floatwindow;

import android.os.Handler;

import com.evdavan.sdk.common.ResourceUtils;

public class FoldMenuState implements FloatState {

    private AbstractFloatView floatView;
    private Handler handler;

    FoldMenuState(AbstractFloatView floatView) {
        this.floatView = floatView;
        this.handler = floatView.getHandler();
    }

    /**
     * Travels as msg.obj of what 0; the view's handler runs it, so removeMessages(0) cancels it.
     */
    private Runnable hideTask = new Runnable() {

        @Override
        public void run() {
            floatView.setState(floatView.getInactiveState());
        }
    };

    @Override
    public void onInit() {
        // Without a float view nothing is scheduled and sCurrentState is left unchanged.
        if (floatView.getFloatView() != null) {

            if (floatView.smallType()) {
                floatView.getFloatView().setBackgroundResource(ResourceUtils.getDrawableIdentifier(
                        floatView.getFloatView().getContext(), "lib_floatview_small_press"));
            } else {
                floatView.getFloatView().setBackgroundResource(ResourceUtils.getDrawableIdentifier(
                        floatView.getFloatView().getContext(), "lib_floatview_logo_press"));
                // Only the non-small type cancels a pending adsorb-hide (what 5).
                handler.removeMessages(5);
            }
            handler.sendMessageDelayed(handler.obtainMessage(0, hideTask), 2000);

            AbstractFloatView.sCurrentState = AbstractFloatView.ViewState.FOLDMENU_STATE;
        }
    }

    @Override
    public void onDrag() {
        handler.sendEmptyMessage(7);
        handler.removeMessages(1);
        handler.removeMessages(0);
    }

    @Override
    public void onUp(boolean clicked) {
        if (clicked) {
            handler.removeMessages(1);
            handler.removeMessages(0);

            // The state switches before spread runs, and touch stays blocked while the menu
            // expands.
            floatView.setState(floatView.getActiveUnfoldMenuState());

            floatView.setCanTouch(false);

            floatView.spread();
        } else {
            // 100 ms later, what 1 slides the view to the nearer side edge; clicks stay off until
            // that slide completes.
            floatView.getHandler().sendMessageDelayed(handler.obtainMessage(1), 100);
            floatView.getHandler().sendMessageDelayed(handler.obtainMessage(0, hideTask), 2000);
            floatView.setCanClick(false);
        }
    }
}
