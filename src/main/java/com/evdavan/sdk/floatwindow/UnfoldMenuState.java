/*
 * Unfolded-menu state of a float view. On entry it shows the pressed background, cancels any
 * pending adsorb-hide (what 5) and arms foldTask for 10 s through a what 0 message. foldTask
 * switches back to the folded state, re-enables touch and collapses the view. A drag cancels the
 * timer, a click folds at once, and a release after dragging re-arms the 10 s timer.
 */
package com.evdavan.sdk.floatwindow;

import android.os.Handler;

import com.evdavan.sdk.common.ResourceUtils;

public class UnfoldMenuState implements FloatState {

	private AbstractFloatView floatView;
	private Handler handler;

	UnfoldMenuState(AbstractFloatView floatView) {
		this.floatView = floatView;
		this.handler = floatView.getHandler();
	}

	private Runnable foldTask = new Runnable() {

		@Override
		public void run() {
			floatView.setState(floatView.getActiveFoldMenuState());
			floatView.setCanTouch(true);

			// 通知界面收缩
			floatView.fold();

		}

	};

	@Override
	public void onInit() {
		// Unlike the folded state, there is no null check, so the float view must exist on entry.
		if (floatView.smallType()) {
			floatView.getFloatView().setBackgroundResource(ResourceUtils.getDrawableIdentifier(
					floatView.getFloatView().getContext(), "lib_floatview_small_press"));
		} else{
			floatView.getFloatView().setBackgroundResource(ResourceUtils.getDrawableIdentifier(
					floatView.getFloatView().getContext(), "lib_floatview_logo_press"));
		}

		handler.removeMessages(5);
		handler.sendMessageDelayed(handler.obtainMessage(0, foldTask), 10000L);

		AbstractFloatView.sCurrentState = AbstractFloatView.ViewState.UNFOLDMENU_STATE;
	}

	@Override
	public void onDrag() {
		handler.removeMessages(0);
	}

	@Override
	public void onUp(boolean clicked) {
		if (clicked) {
			// The pending timer is removed first so foldTask cannot run a second time from the
			// queue.
			handler.removeMessages(0);
			foldTask.run();
		} else {
			floatView.getHandler().sendMessageDelayed(
					floatView.getHandler().obtainMessage(0, foldTask), 10000L);
		}
	}

}
