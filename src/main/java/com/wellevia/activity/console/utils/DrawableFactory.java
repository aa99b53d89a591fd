/*
 * Builds the console's drawables and takes every size and color from ConsoleResources, so app
 * resources can override the defaults.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

public class DrawableFactory {
    public static ShapeDrawable createDivider(Context context) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // Defaults to 1dp converted to pixels, drawn in the deep gray color.
        int divider_height = ConsoleResources.getInstance().getDimensionPixelSize(context, ConsoleKeys.DIVIDER_KEY);
        shapeDrawable.getPaint().setStrokeWidth(divider_height);
        shapeDrawable.getPaint().setColor(ConsoleResources.getInstance().getColor(context, ConsoleKeys.COLOR_GRAY_DEEP_KEY));
        return shapeDrawable;
    }

    public static GradientDrawable createConsoleBackground(Context context) {
        int width = ConsoleResources.getInstance().getDimensionPixelSize(context, ConsoleKeys.CONSOLE_WIDTH_KEY);
        int height = ConsoleResources.getInstance().getDimensionPixelSize(context, ConsoleKeys.CONSOLE_HEIGHT_KEY);
        int radius = ConsoleResources.getInstance().getDimensionPixelSize(context, ConsoleKeys.CONSOLE_RADIUS_KEY);
        GradientDrawable background = new GradientDrawable();
        // setSize sets the intrinsic size, 80dp by 40dp by default, and the 8dp default corner
        // radius is applied in pixels after getDimensionPixelSize.
        background.setSize(width, height);
        background.setCornerRadius(radius);
        background.setColor(ConsoleResources.getInstance().getColor(context, ConsoleKeys.COLOR_GREEN_KEY));
        return background;
    }
}
