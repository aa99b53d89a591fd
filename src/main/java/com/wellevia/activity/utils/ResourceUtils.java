/*
 * Looks up resources of the calling context's own package by name and type. Most helpers fix the
 * type string and delegate to getResId, which uses Resources.getIdentifier and yields 0 for an
 * unknown name. Styleable arrays, styleable indices and attrs are instead read by reflection from
 * the package's generated R class. That lookup finds the nested class whose simple name equals the
 * type, then the public field with the given name.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceUtils {
    /**
     * Returns 0 when no resource matches. getColor and getString pass the id straight to
     * Resources, so an unknown name there throws Resources.NotFoundException.
     */
    public static int getResId(Context context, String resIdName, String resType) {
        Resources resources = context.getResources();
        return resources.getIdentifier(resIdName, resType, context.getPackageName());
    }

    /**
     * Builds the R class name from the package name (package a.b gives a.b.R), then scans its
     * nested classes. Returns the first matching field's static value, or null when the class,
     * nested type or field is absent or reflection fails.
     */
    public static Object getResFieldViaReflect(Context mHostContext, String resIdName, String resType) {
        Object resourceId = null;
        final String QUOTE = ".";
        final String R = "R";
        String RPath = mHostContext.getPackageName() + QUOTE + R;
        try {
            // getClasses lists only public member classes, which is how nested types such as
            // styleable are reached.
            Class<?>[] classes = Class.forName(RPath).getClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().equals(resType)) {
                    for (Field field : clazz.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(resIdName)) {
                            System.out.println(fieldName);
                            // R fields are static, so null is passed as the instance.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("RUtil getResIdWithReflect e =" + e.getMessage());
        }
        return resourceId;
    }

    public static int getLayoutId(Context context, String resIdName) {
        final String DEF_TYPE_LAYOUT = "layout";
        return getResId(context, resIdName, DEF_TYPE_LAYOUT);
    }

    public static int getViewId(Context context, String resIdName) {
        final String DEF_TYPE_ID = "id";
        return getResId(context, resIdName, DEF_TYPE_ID);
    }

    public static int getDrawableId(Context context, String resIdName) {
        final String DEF_TYPE_DRAWABLE = "drawable";
        return getResId(context, resIdName, DEF_TYPE_DRAWABLE);
    }

    public static int getColorId(Context context, String resIdName) {
            final String DEF_TYPE_COLOR = "color";
        return getResId(context, resIdName, DEF_TYPE_COLOR);
    }

    /**
     * Uses the single-argument Resources.getColor, which resolves the colour without a theme.
     */
    public static int getColor(Context context, String resName) {
        return context.getResources().getColor(getResId(context, resName,
                "color"));
    }

    public static int[] getStyleableArray(Context context, String resIdName) {
        final String STYLE_ABLE = "styleable";
        // A null reflective result gives a null array.
        return  (int[]) getResFieldViaReflect(context, resIdName, STYLE_ABLE);
    }

    public static int getStyleableInt(Context context, String resIdName) {
        final String STYLE_ABLE = "styleable";
        // Unboxing a null result throws NullPointerException, so the name must exist.
        return  (int) getResFieldViaReflect(context, resIdName, STYLE_ABLE);
    }

    public static int getAnimId(Context mHostContext, String resIdName) {
        final String ANIM = "anim";
        return getResId(mHostContext, resIdName, ANIM);
    }

    public static int getStyleId(Context mHostContext, String resIdName) {
        final String DEF_TYPE_STYLE = "style";
        return getResId(mHostContext, resIdName, DEF_TYPE_STYLE);
    }

    public static String getString(Context context, String resName) {
        return  context.getResources().getString(getResId(context, resName,
                "string"));
    }

    public static int getAttrId(Context context, String resIdName) {
        final String ATTR = "attr";
        // Unlike the id helpers based on getIdentifier, this goes through reflection, so a missing
        // attr throws on unboxing instead of returning 0.
        return  (int) getResFieldViaReflect(context, resIdName, ATTR);
    }

    public static int getRawId(Context context, String resIdName) {
        final String RAW = "raw";
        return getResId(context, resIdName, RAW);
    }
}
