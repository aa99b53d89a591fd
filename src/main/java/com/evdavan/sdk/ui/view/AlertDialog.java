/*
 * Custom dialog with no title, a message and up to two buttons. The Builder collects text,
 * listeners, type, theme and an optional custom view. create copies these into a new dialog and
 * calls initView, which inflates or reuses the view, fills in text with string-resource fallbacks
 * and wires each button to run its listener and then dismiss. The ALERT type hides the negative
 * button. show centers the window at 80% of the display width before showing it.
 */
package com.evdavan.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.util.DialogUtil;

public class AlertDialog extends Dialog {
	private CharSequence mMessage;

	private CharSequence mPositiveButtonText;
	private View.OnClickListener mPositiveButtonListener;

	private CharSequence mNegativeButtonText;
	private View.OnClickListener mNegativeButtonListener;

	private Context mContext;
	private int mResId;
	private TypeValue mType;
	private TextView mTvMessage;
	private View mCustomContentView;

	public enum TypeValue {
		CONFIRM, 
		ALERT
	}

	private AlertDialog(Context context) {
		super(context);
		// Every constructor chain starts from CONFIRM, and the typed constructors replace it
		// afterwards.
		mType = TypeValue.CONFIRM;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	private AlertDialog(Context context, int theme) {
		super(context, theme);
		mType = TypeValue.CONFIRM;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	/**
	 * Resolves a resource by name at runtime in the app's package, so the layout, ids and strings
	 * must exist under exactly these names.
	 */
	private int getResId(String resIdName, String type) {
		return mContext.getResources().getIdentifier(resIdName, type,
				mContext.getPackageName());
	}

	private AlertDialog(Context context, TypeValue typeValue) {
		this(context);
		mType = typeValue;
	}

	private AlertDialog(Context context, int theme, TypeValue typeValue) {
		this(context, theme);
		mType = typeValue;
	}

	public void setIcon(int resId) {
		mResId = resId;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}
	
	public void setCustomContentView(View view){
	    mCustomContentView = view;
	}

	public TextView getMessageView() {
		return this.mTvMessage;
	}

	/**
	 * Reads the message, texts and custom view once, so later text setters do not change the
	 * views. The click handlers read the listener fields at click time, though, so later listener
	 * changes do take effect. A custom view lacking tv_msg, positiveButton or negativeButton
	 * simply skips those parts because of the null checks.
	 */
	public void initView() {
		final LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = mCustomContentView;
        if(view == null) {
            view = inflater.inflate(getResId("lib_alert_dialog", "layout"),
                    null);
        }

		mTvMessage = view.findViewById(getResId("tv_msg", "id"));
		final Button pBtn = view.findViewById(getResId(
				"positiveButton", "id"));
		final Button nBtn = view.findViewById(getResId(
				"negativeButton", "id"));

		/* 只有一个按钮的情况 */
		if (mType == TypeValue.ALERT) {
			if (nBtn != null) {
				nBtn.setVisibility(View.GONE);
			}

			if (pBtn != null) {
				// The cast requires the positive button's layout params to be LinearLayout params.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pBtn
						.getLayoutParams();
				lp.leftMargin = 0;
				pBtn.setLayoutParams(lp);
			}
		}

		Resources r = mContext.getResources();

		if (mTvMessage != null) {
			if (mMessage != null)
				mTvMessage.setText(mMessage);
			else
				mTvMessage.setText(r.getString(getResId(
						"lib_alert_dialog_msg", "string")));
		}
		if (pBtn != null) {
			if (mPositiveButtonText != null) {
				pBtn.setText(mPositiveButtonText);
			} else {
				pBtn.setText(r.getString(getResId(
						"lib_alert_dialog_positive_text", "string")));
			}

			pBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog dismisses after the listener on every click, so a listener cannot
					// keep it open. The negative button behaves the same way.
					if (mPositiveButtonListener != null)
						mPositiveButtonListener.onClick(v);

					dismiss();
				}
			});
		}
		if (nBtn != null) {
			if (mNegativeButtonText != null) {
				nBtn.setText(mNegativeButtonText);
			} else {
				nBtn.setText(r.getString(getResId(
						"lib_alert_dialog_negative_text", "string")));
			}

				nBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNegativeButtonListener != null)
							mNegativeButtonListener.onClick(v);

						dismiss();
					}
				});
		}
		// When a custom view is set, view already refers to it, so both branches install the same
		// view.
		if(mCustomContentView != null){
		    AlertDialog.this.setContentView(mCustomContentView);
		}else{
		    AlertDialog.this.setContentView(view);
		}
	}

	@Override
	public void show() {
		Window window = AlertDialog.this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The width is 80% of the display width, truncated. For example, a 1080 px display gives
		// (int)(1080 × 0.8) = 864. The height wraps the content.
		int width = (int) (((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 0.8);
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// The shared style is applied after the size is set and before the dialog becomes visible.
		DialogUtil.applyDialogStyle(AlertDialog.this);
		super.show();
	}

	/**
	 * Creater
	 */
	public static class Builder {
		private Context mContext;
		private CharSequence mMessage;

		private CharSequence mPositiveText;
		private View.OnClickListener mPositiveListener;

		private CharSequence mNegativeText;
		private View.OnClickListener mNegativeListener;

		private int mResId;
		private int mResStyleId;
		private TypeValue mTypeValue;
		private View mCustomContentView;
		private AlertDialog mShown;

		public Builder(Context c) {
			mTypeValue = TypeValue.CONFIRM;
			mContext = c;
		}

		/**
		 * Only a theme greater than 0 selects the themed constructor in create. The one-argument
		 * Builder leaves the theme at 0 and so uses the default theme.
		 */
		public Builder(Context c, int theme) {
			mTypeValue = TypeValue.CONFIRM;
			mContext = c;
			mResStyleId = theme;
		}

		public Builder setAlertMessage(CharSequence text) {
			mMessage = text;
			return this;
		}

		public Builder setIcon(int resId) {
			mResId = resId;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				View.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				View.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setTypeValue(TypeValue tv) {
			mTypeValue = tv;
			return this;
		}

		public Builder setCustomContentView(View view){
			mCustomContentView = view;
			return this;
		}

		public AlertDialog create() {
			AlertDialog aDialog;

			if (mResStyleId > 0) {
				aDialog = new AlertDialog(mContext, mResStyleId, mTypeValue);
			} else {
				aDialog = new AlertDialog(mContext, mTypeValue);
			}

			aDialog.setIcon(mResId);

			aDialog.setMessage(mMessage);
			// Touches outside do not close the dialog, while the back key keeps the Dialog
			// default.
			aDialog.setCanceledOnTouchOutside(false);
			aDialog.setNegativeButton(mNegativeText, mNegativeListener);
			aDialog.setPositiveButton(mPositiveText, mPositiveListener);
			aDialog.setCustomContentView(mCustomContentView);
			aDialog.initView();
			return aDialog;
		}

		public AlertDialog show() {
			// Every call builds a new dialog; dismiss closes the last one shown.
			AlertDialog ad = create();
			ad.show();
			// Only the latest dialog is tracked, so earlier ones from this builder must be
			// dismissed directly.
			mShown = ad;
			return ad;
		}

		public void dismiss() {
			// Does nothing if nothing was shown or it was already dismissed here. Clearing the
			// reference makes a second call a no-op.
			if (mShown != null) {
				mShown.dismiss();
				mShown = null;
			}
		}
	}
}
