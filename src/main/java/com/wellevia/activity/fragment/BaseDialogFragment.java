/*
 * Hosts a Brower web view as the whole content of a dialog window and manages that window's theme,
 * system-bar flags, size, position, back-key handling and a manual rotation of the content view.
 * onCreate picks the theme, onCreateDialog builds the dialog and its key handling, onCreateView
 * creates the browser, and onViewCreated prepares the system-UI flags applied when the dialog is
 * first shown. The protected flags are read during these steps, so they take effect only if set
 * before them. Subclasses override the empty hooks to react to show, back and web-back events.
 * rotateRootView keeps the last applied rotation in currentRotation and reports each change to the
 * page as a JSON event.
 */
package com.wellevia.activity.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NotchUtils;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.widget.Brower;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDialogFragment extends DialogFragment {

	/**
	 * Read only by setDialogSize: when positive, a negative width or height makes the window fill
	 * its parent.
	 */
	protected int offScreenLoad = 0;

	/**
	 * With the light theme, decides whether the navigation bar is hidden as well; without the
	 * light theme it is always hidden.
	 */
	protected boolean immersive = false;

	/**
	 * Makes setDialogPosition anchor the window at top-left and skip the cutout offset.
	 */
	protected boolean gravityTopLeft = false;

	/**
	 * Set in onCreate from the notch check; it picks the light, title-less theme over the
	 * translucent frameless one and changes which system-UI flags apply.
	 */
	private boolean useLightTheme = false;

	/**
	 * Passed to the dialog as canTouchOutSide, and adds FLAG_NOT_TOUCH_MODAL on show when
	 * keepScreenOn is false.
	 */
	protected boolean notFocusable = false;

	protected boolean keepScreenOn = false;

    /**
     * Also false before the dialog exists.
     */
    public boolean isDialogShowing(){
        if (getDialog()!=null){
            return getDialog().isShowing();
        }
        return false;
    }

	protected void reloadBrowser() {
		if (browser != null) {
			browser.loadUrlException();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useLightTheme = NotchUtils.isContentOffsetFromScreen(getActivity());
		if (useLightTheme) {
			setStyle(STYLE_NO_TITLE,
					android.R.style.Theme_Material_Light_LightStatusBar);
		}else {
			setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.d("SDK_INT = "+Build.VERSION.SDK_INT);
		return createDialog(savedInstanceState);
	}

	protected Brower browser;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// A new browser is created on every view creation and is the whole content; the back-key
		// and rotation code use this field.
		browser = new Brower(getActivity());
		browser.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return browser;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getDialog() is null when the fragment is not shown as a dialog, so there is nothing to
		// configure.
		if (getDialog() == null) {
			return;
		}
		final Window window = getDialog().getWindow();
		if (window == null) {
			return;
		}
		// The light theme without full screen gets no flags and returns before any show listener
		// is installed. Otherwise the flags hide the status bar, plus the navigation bar when
		// immersive is set or the light theme is off.
		final int showFlags ;
		if (useLightTheme) {
			if (!isFullScreen()) {
				showFlags = 0;
			}else if (!immersive) {
				showFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else {
				showFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
		} else {
			showFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (showFlags == 0) {
			return;
		}
		// FLAG_NOT_FOCUSABLE is held only until the first show, where it is cleared. keepScreenOn
		// adds it back.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// On first show the window becomes focusable, goes full screen and gets the flags chosen
		// above; then onDialogShown tells subclasses.
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				window.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (!keepScreenOn) {
					if (notFocusable) {
						window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					}
				} else {
					window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
				window.getDecorView().setSystemUiVisibility(showFlags);
				onDialogShown();
			}
		});
	}

	/**
	 * Called with the browser's pre-rotation width as l and height as w. For a quarter turn (plus
	 * or minus 1) the window keeps those sizes; for rotation 0 it gets them swapped. The window is
	 * centred either way.
	 */
	@SuppressWarnings("deprecation")
	private void applyDialogLayout(int rotation,int l,int w){

		getDialog().getWindow().setGravity(Gravity.CENTER);

		if (rotation == 1 || rotation == -1) {
			Logger.d("l 1 = " + l + ", w = " + w);
			getDialog().getWindow().setLayout(l, w);
		} else {
			Logger.d("l 2 = " + l + ", w = " + w);
			getDialog().getWindow().setLayout(w, l);
		}
	}

	/**
	 * Sizes are in dip, and zero or negative becomes MATCH_PARENT; for example (300, 0) gives
	 * dip2px(300) wide and full height. When offScreenLoad is positive, any negative size instead
	 * makes both dimensions MATCH_PARENT and returns early.
	 */
	protected void setDialogSize(int width, int height) {
		Logger.d("setDialogSize width = " + width + ", height = " + height);
		Logger.d("setDialogSize mOffScreenLoad=" + offScreenLoad);
		if (offScreenLoad > 0 && (width < 0 || height < 0)) {
			if (getDialog() != null && getDialog().getWindow()!=null){
				getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}

			Logger.d("setDialogSize width = " + width + ", height = " + height);
			return;
		}

		final Dialog dialog = this.getDialog();
		if (dialog == null) {
			Logger.e("setDialogSize dialog is null!");
			return;
		}
		Logger.d("setDialogSize dialog = " + dialog);
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}

		int w = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
				: ScreenManager.getInstance().dip2px(getActivity(), width);
		int h = height <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
				: ScreenManager.getInstance().dip2px(getActivity(), height);
		Logger.d("setDialogSize w = " + w + ", h = " + h);
		window.setLayout(w, h);

	}

	/**
	 * False only while rotateRootView is applying a rotation; a call that finds it false resets
	 * currentRotation to ROTATION_0 without rotating.
	 */
	protected boolean rotationIdle = true;

	protected final int ROTATION_0 = 0;
	protected final int ROTATION_90 = 1;
	protected final int ROTATION_NONE = -1;
	/**
	 * Marks that no rotation has been recorded yet; the first rotateRootView call only sets the
	 * baseline to ROTATION_0.
	 */
	protected final int ROTATION_UNSET = Integer.MAX_VALUE;

	protected int currentRotation = ROTATION_UNSET;

	/**
	 * Rotates the content view by hand and returns true only when it did; a repeated value, the
	 * first call, or a jump of more than one step, such as 1 to -1, returns false. The angle is
	 * (current minus new) times 90, so 0 to 1 turns -90 degrees. With a 1080 x 1920 browser, l =
	 * 540 - 960 = -420, giving translation X -420 and Y 420, which moves the rotated view back to
	 * the original frame's top-left. The layout becomes 1920 x 1080. A rotation back to 0 clears
	 * the angle and the translation.
	 */
	protected boolean rotateRootView(final View view, int rotation, final boolean inverted){
		Logger.d("mCurrentRotation = "+currentRotation+", rotation = "+rotation);
		if (currentRotation == rotation) {
			return false;
		} else if (!rotationIdle) {
			currentRotation = ROTATION_0;
			return false;
		}else {
			int r = currentRotation - rotation;
			int d = r * 90;
			int w = browser.getWidth();
			int h = browser.getHeight();
			int l = w / 2 - h / 2;

			if (currentRotation != ROTATION_UNSET && Math.abs(currentRotation - rotation) > 1) {
				currentRotation = ROTATION_0;
				return false;
			}else if (currentRotation == ROTATION_UNSET) {
				currentRotation = ROTATION_0;
				return false;
			}

			int tX = 0, tY = 0;
			if (rotation == 1 || rotation == -1) {
				tY = -l;
				tX = l;
			}else {
				tX = 0;
				tY = 0;
				d = 0;
			}
			Logger.d("width = "+w+", height = "+h+", translate = "+l+", degree = "+d);
			rotationIdle = false;
			view.setRotation(d);
			view.setTranslationX(tX);
			view.setTranslationY(tY);

			currentRotation = rotation;

			view.getLayoutParams().width = h;
			view.getLayoutParams().height = w;
			view.setLayoutParams(view.getLayoutParams());

			applyDialogLayout(currentRotation,w,h);


			Logger.d("end mCurrentRotation = "+currentRotation);
			// Posted so the page hears of the change after the new layout is queued. inverted
			// flips the meaning: portrait is 1 at ROTATION_0 when inverted and 0 otherwise.
			view.post(new Runnable() {
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					if (inverted) {
						try {
							json.put("type", "onScreenRotationEvent");
							JSONObject dataJson = new JSONObject();
							dataJson.put("portrait", currentRotation == ROTATION_0 ? 1 : 0);
							json.put("data", dataJson);
						}catch (JSONException e) {
							Logger.d("rotateRootView close e = "+e.getMessage());
						}
					}else {
						try {
							json.put("type", "onScreenRotationEvent");
							JSONObject dataJson = new JSONObject();
							dataJson.put("portrait", currentRotation == ROTATION_0 ? 0 : 1);
							json.put("data", dataJson);
						}catch (JSONException e) {
							Logger.d("rotateRootView close e = "+e.getMessage());
						}
					}
					WebViewBridgeManager.getInstance().nativeToJsWithWebView(json.toString(), browser.getWebView());
				}
			});
			rotationIdle = true;
			return true;
		}
	}

	private Dialog createDialog(Bundle savedInstanceState) {
		Dialog dialog;
		// An existing dialog is reused. Otherwise a CustomActivityDialog is built that forwards
		// unhandled touches to the activity when isStatusBarTransparent() is true and receives
		// notFocusable as canTouchOutSide.
		if (getDialog()!= null){
			dialog = getDialog();
		}else {
			dialog = new CustomActivityDialog(getActivity(), getTheme(),
					isStatusBarTransparent() /* forwardTouch */,notFocusable);
		}
		Logger.d("createDialog getDialog() = "+getDialog());
		if (dialog == null) {
			Logger.e("dialog is null!!!");
			return null;
		}

		final Window window = dialog.getWindow();
		if (window != null) {
			// requestFeature must run before any content is added to the window, which is why it
			// happens at creation.
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Logger.d("event.getKeyCode() = "+event.getKeyCode()+", event.getAction() = "+event.getAction());
				// Back is handled only on key release. If the page navigates back, the key is
				// consumed and onWebBack runs. Otherwise onBackKeyPressed runs and the key is
				// consumed only when WebViewRegistry has a current entry; returning false lets the
				// dialog's default handling proceed.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (browser != null) {
						boolean goBack = browser.onBack();
						Logger.d("BaseFragment onBackKey goBack="+goBack);
						if (!goBack) {
							if (WebViewRegistry.getInstance().getCurrent()!=null){
								goBack = true;
							}
							onBackKeyPressed();
						}else {
							onWebBack();
						}
						return goBack;
					}
				}
				return false;
			}

		});

		// Same choice as in onViewCreated, but with sticky immersive and layout flags, applied
		// when the dialog is created.
		final int showFlags;
		if (useLightTheme) {
			if (!isFullScreen()) {
				showFlags = 0;
			}else if (!immersive) {
				showFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else {
				showFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
		} else {
			showFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (showFlags != 0) {
			final View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(showFlags);
			// Whenever the status bar comes back, seen as the FULLSCREEN bit being cleared, the
			// chosen flags are applied again.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(showFlags);
					}
				}
			});
		}

		window.setNavigationBarColor(Color.WHITE);
		return dialog;
	}

	/**
	 * x, y and width are in dip. The offset applies only without gravityTopLeft, when NotchUtils
	 * reports a cutout adapter error, and when width in px is positive and narrower than the
	 * screen. For example, a window edge at 80 px gives an offset of 40, which is added to the
	 * converted x.
	 */
	protected void setDialogPosition(int x, int y,int width) {

		Logger.d("x = " + x + ", y = " + y);

		final Dialog dialog = this.getDialog();
		if (dialog == null) {
			Logger.e("dialog is null!");
			return;
		}
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams wl = window.getAttributes();
		int offset = 0;
		if (gravityTopLeft) {
			wl.gravity = Gravity.TOP | Gravity.START;
		}else {
			// shift by half of the activity window's left position on screen
			if (NotchUtils.isCutOutAdapterError(getActivity())
					&& width > 0
					&& ScreenManager.getInstance().dip2px(getActivity(), width) < ScreenUtils.getScreenWidth(getActivity())) {
				try {
					int[] outLoc = new int[2];
					getActivity().getWindow().getDecorView().getLocationOnScreen(outLoc);
					offset = outLoc[0] / 2;
				} catch (Exception e) {
					Logger.e("setDialogPos e = " + e.getMessage());
				}
			}
		}
		int xPos = ScreenManager.getInstance().dip2px(getActivity(), x);
		int yPos = ScreenManager.getInstance().dip2px(getActivity(), y);
		Logger.d("xPos = " + xPos + ", yPos = " + yPos + ", xDelta = " + offset);

		wl.x = xPos + offset;
		wl.y = yPos;

		window.setAttributes(wl);
	}

	/**
	 * Empty hooks for subclasses: onDialogShown runs from the show listener, and onWebBack and
	 * onBackKeyPressed run from the back-key handler.
	 */
	protected void onDialogShown() {
	}

	protected void onWebBack(){

	}

	/**
	 * Defaults read when the dialog is built: no touch forwarding, and with the light theme no
	 * system-UI flags at all.
	 */
	protected boolean isStatusBarTransparent() {
		return false;
	}
	protected boolean isFullScreen() {
		return false;
	}

	protected void onBackKeyPressed() {
	}
}
