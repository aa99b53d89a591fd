/*
 * A subclass implements both the listener callbacks and getWebViewId, so one object acts as the
 * listener and also supplies the view id.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;

/**
 * A list listener that also names the WebView id the list's page opens under.
 */
public abstract class ShowActivityListByTypeAbs implements ActivitySDK.OnShowActivityListByTypeListener {
    public abstract String getWebViewId();
}
