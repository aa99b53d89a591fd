/*
 * Uses reflection to fill a target object's ViewMapping-annotated fields with views found by
 * resource name and type under a root view.
 */
package com.evdavan.sdk.util;

import android.view.View;

import com.evdavan.sdk.annotation.ViewMapping;

import java.lang.reflect.Field;

public class ViewMappingUtil {
    /** Sets each @ViewMapping field of target to the view of that name under view. */
    public static void mapViews(Object target, View view) {
        // getDeclaredFields covers only fields declared on the target's own class, so annotated
        // fields inherited from a superclass stay unset.
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping == null) {
                continue;
            }
            int id = view.getResources().getIdentifier(mapping.str_ID(), mapping.type(),
                    view.getContext().getPackageName());
            try {
                field.setAccessible(true);
                // Field.set throws IllegalArgumentException when the field's type cannot hold the
                // view that was found.
                field.set(target, view.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
