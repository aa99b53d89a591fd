/*
 * A plain ProgressBar with only the constructor that layout inflation calls with XML attributes.
 */
package com.evdavan.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The title bar's spinner, shown while a page loads.
 */
public class ViewProgress extends ProgressBar {
    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
