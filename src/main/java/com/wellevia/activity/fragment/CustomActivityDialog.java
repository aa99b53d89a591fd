/*
 * Dialog that passes touches it leaves unconsumed to the Activity it was created with. When
 * canTouchOutSide is set, it also tells that Activity it has window focus shortly after each focus
 * change of the dialog.
 */
package com.wellevia.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;

public class CustomActivityDialog extends Dialog {

	private boolean forwardTouch;
	private boolean canTouchOutSide;

	private Context context;

	protected CustomActivityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CustomActivityDialog(Context context, int theme, boolean forwardTouch,boolean canTouchOutSide) {
		super(context, theme);
		this.context = context;
		this.forwardTouch = forwardTouch;
		this.canTouchOutSide = canTouchOutSide;
		Logger.d("CustomActivityDialog canTouchOutSide = "+this.canTouchOutSide);
	}

	/**
	 * Forwarding applies only when forwardTouch is set and the context is an Activity; the
	 * Activity's result then becomes the return value.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consumed = super.dispatchTouchEvent(ev);
		if (forwardTouch) {
			if (!consumed) {
				if (context instanceof Activity) {
					return ((Activity)context).dispatchTouchEvent(ev);
				}
			}
		}
		return consumed;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = super.onTouchEvent(ev);
		if (forwardTouch) {
			if (!consumed) {
				if (context instanceof Activity) {
					return ((Activity)context).onTouchEvent(ev);
				}
			}
		}
		return consumed;
	}

	/**
	 * The delayed call always passes true, whatever hasFocus was, and runs after a delay of 100
	 * through SdkConfig.runDelayed.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (canTouchOutSide) {
			SdkConfig.getInstance().runDelayed(new Runnable() {
				@Override
				public void run() {
					Logger.d("CustomActivityDialog onWindowFocusChanged hasFocus = "+hasFocus);
					((Activity)context).onWindowFocusChanged(true);
				}
			},100);
		}
	}
}
