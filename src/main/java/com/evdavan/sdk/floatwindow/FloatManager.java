/*
 * Process-wide singleton that stores float settings (direction, ratio, adsorb flag, mode) and owns
 * at most one FloatService. applySettings stores them and marks the manager registered.
 * startFloatService then builds fresh FloatSettings from the stored values and creates a service,
 * but only if none exists, the float is not hidden, the manager is registered and SdkConfig
 * enables the float. stopFloatService destroys the service, and a clean stop also clears
 * registered, so later starts do nothing until applySettings runs again. Float views write
 * direction and ratio back here after snapping to an edge.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.SdkConfig;
import com.evdavan.sdk.util.LogUtil;

public final class FloatManager {

	private static FloatManager instance;

	/**
	 * Updated at runtime by the float view, so a restarted service uses the last edge and height.
	 */
	private AbstractFloatView.Direction direction;
	private float ratio;
	private boolean canAdsorb;
	private short mode;

	private boolean registered;
	private FloatService service;

	/**
	 * sign whether close the float
	 */
	private boolean hidden = false;

	private FloatManager() {

	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized FloatManager getInstance() {
		if (instance == null) {
			instance = new FloatManager();
		}

		return instance;
	}

	public void applySettings(FloatSettings settings) {
		// Must run before startFloatService, which does nothing while registered is false.
		registered = true;

		direction = settings.getDirection();
		ratio = settings.getRatio();
		canAdsorb = settings.isCanAdsorb();
		mode = settings.getMode();
	}

	public void startFloatService(Context context) {
		LogUtil.e("floatView", "startFloatService()===context=" + context + "====" +
				(registered ? "regist Receiver" : " ---") + "mIsHide = " + hidden);
		// The null check keeps a second call from creating a second service while one is alive.
		if (service == null && !hidden &&
				registered && SdkConfig.getInstance().isFloatEnabled(context)) {
			FloatSettings settings = new FloatSettings.Builder(mode)
					.setDirection(direction).setRatio(ratio)
					.setCanAdsorb(canAdsorb).build();

			service = new FloatService(context);
			service.setSettings(settings);
		}
	}

	public void stopFloatService(boolean isClean) {
		LogUtil.e("floatView", "stopFloatService()====" + (registered ? "UnRegist Receiver" : " ---"));
		if (registered) {
			if (service != null) {
				service.destroy();
				service = null;
			}

			// A non-clean stop leaves registered true, so startFloatService can later recreate the
			// service with the same stored settings.
			registered = !isClean;
		}
	}

	public void setDirection(AbstractFloatView.Direction direction) {
		this.direction = direction;
	}

	/**
	 * set hide/show status
	 *
	 * @param bool {@code true} the float service will not be started
	 */
	public void setHidden(boolean bool) {
		// Only checked in startFloatService; setting it does not stop a service that is already
		// running.
		this.hidden = bool;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public float getRatio() {
		return this.ratio;
	}

	public AbstractFloatView.Direction getDirection() {
		return direction;
	}

}
