/*
 * Closes its host when the close area is tapped once.
 */
package com.wellevia.activity.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellevia.activity.WebActivityHost;

/**
 * 触摸关闭区域的手势: 单击关闭网页.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final WebActivityHost host;

    public GestureListener(WebActivityHost host) {
        this.host = host;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets a caller that returns the detector's result keep receiving
        // the gesture, so onSingleTapUp can fire.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        host.close();
        return true;
    }
}
