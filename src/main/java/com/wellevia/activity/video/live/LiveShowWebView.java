/*
 * A plain WebView subclass with no behaviour of its own. One constructor is for creating it in
 * code, the other for inflating it from a layout with attributes.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the live show (the "gamewebviewdiy" view of wp_act_layout_video_live_web). Its
 * type tells the bridge and the error handlers that a call comes from the live page.
 */
public class LiveShowWebView extends WebView {

    public LiveShowWebView(Context context) {
        super(context);
    }

    public LiveShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
