/*
 * A vertical LinearLayout on a light gray background that grows by one centered text row per
 * addModule call.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.console.utils.ConsoleKeys;
import com.wellevia.activity.console.utils.ConsoleResources;

/**
 * Column naming the modules whose logs the console gathers.
 */
public class ConsoleModuleView extends LinearLayout {

    public ConsoleModuleView(Context context) {
        // Passes null attributes, so only the styling set in code applies.
        this(context, null);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ConsoleResources.getInstance().getColor(context, ConsoleKeys.COLOR_GRAY_LIGHT_KEY));
    }

    /**
     * Appends and never replaces: each call adds another full-width row at the second tab height,
     * so the same name added twice shows twice.
     */
    public void addModule(String module) {
        TextView name = new TextView(getContext());
        name.setText(module);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(ConsoleResources.getInstance().getColor(getContext(), ConsoleKeys.COLOR_BLACK_KEY));
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT,
                ConsoleResources.getInstance().getDimensionPixelSize(getContext(), ConsoleKeys.TAB_HEIGHT_SECOND_KEY)));
    }
}
