/*
 * Looks up the app's resource ids and values by name rather than by generated constant. Most
 * methods go through getIdentifier, which asks Resources for the id in the app's own package and
 * returns 0 for an unknown name. The value getters pass that id to Resources, which throws for 0,
 * and ConsoleResources relies on that exception to use its defaults. The styleable and attr
 * lookups instead search the generated R class by reflection.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Field;

public class ResourceUtil {
    public static int getDrawableId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, "drawable");
    }

    public static int getStyleId(Context context, String styleName) {
        return getIdentifier(context, styleName, "style");
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "layout");
    }

    public static int getRawId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "raw");
    }

    /**
     * An unknown name makes findResourceByReflection return null, and unboxing that null throws
     * NullPointerException.
     */
    public static int getStyleableValue(Context context, String name) {
        return (Integer) findResourceByReflection(context, name, "styleable");
    }

    /**
     * Returns null when no styleable field of that name exists.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) findResourceByReflection(context, name, "styleable");
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static float getDimension(Context context, String id) {
        int dimenId = getDimenId(context, id);
        return context.getResources().getDimension(dimenId);
    }

    public static String getString(Context context, String id) {
        int stringId = getIdentifier(context, id, "string");
        return context.getResources().getString(stringId);
    }

    public static int getColor(Context context, String id) {
        int colorId = getColorId(context, id);
        return context.getResources().getColor(colorId);
    }

    public static int getAttrId(Context context, String id) {
        return (Integer) findResourceByReflection(context, id, "attr");
    }

    public static int getDimenId(Context context, String id) {
        return getIdentifier(context, id, "dimen");
    }

    public static int getColorId(Context context, String id) {
        return getIdentifier(context, id, "color");
    }

    public static int getAnimId(Context context, String id) {
        return getIdentifier(context, id, "anim");
    }

    /**
     * Loads <package>.R, picks the nested class whose simple name equals type, such as "styleable"
     * or "attr", then returns the value of the public field called name. Returns null when the
     * class, nested class or field is absent or a reflection call fails, passing the failure to
     * Logger.e.
     */
    public static Object findResourceByReflection(Context context, String name, String type) {
        String r = context.getPackageName() + ".R";
        try {
            Class<?> rClass = Class.forName(r);
            Class<?>[] classes = rClass.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getSimpleName().equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (int i = 0; i < fields.length; ++i) {
                    Field field = fields[i];
                    if (field.getName().equals(name)) {
                        System.out.println(field.getName());
                        // Passing null works because R fields are static.
                        return field.get(null);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getResIdWithReflect Exception e = " + e.getMessage());
        }
        return null;
    }
}
