/*
 * A field annotation kept at runtime, so code can read str_ID and type by reflection while the app
 * runs.
 */
package com.evdavan.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a view field to the view of that resource name (str_ID) and type ("id") in the app; see
 * ViewMappingUtil.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    String str_ID();

    String type();
}
