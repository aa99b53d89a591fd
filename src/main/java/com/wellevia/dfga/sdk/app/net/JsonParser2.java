/*
 * Wraps one shared Gson instance that skips GsonExclude fields. The fromJson variants catch every
 * exception and return null instead, so callers only check for null. parse also returns null for
 * null or empty text, and getValue reads one top-level key without mapping the JSON to a class.
 */
package com.wellevia.dfga.sdk.app.net;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.app.gson.GsonExclude;

/**
 * The SDK's Gson: fields marked GsonExclude are skipped both ways. Reading never throws; text that
 * does not parse gives null.
 */
public abstract class JsonParser2 {
    /**
     * A single instance is shared by all threads; Gson instances are thread-safe.
     */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    // Any field carrying the annotation is skipped, whatever its type.
                    return field.getAnnotation(GsonExclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No class is skipped as a whole.
                    return false;
                }
            })
            .create();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The raw TypeToken makes the result an Object, so callers cast it, as ThirdLoginEvent does to
     * Map.
     */
    public static Object fromJson(String json, TypeToken typeToken) {
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like fromJson, but empty text gives null at once.
     */
    public static Object parse(String json, Class type) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * The value of a top-level key of a JSON object: a string as it is, anything else as JSON
     * text; null when absent or when the text is not an object.
     */
    public static String getValue(String json, String key) {
        try {
            // parseString throws on malformed text and getAsJsonObject throws on a non-object such
            // as an array; the catch below turns both into null.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // For {"a":"x","b":1,"c":{"d":2}}, key a gives x, b gives 1 and c gives {"d":2}.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
