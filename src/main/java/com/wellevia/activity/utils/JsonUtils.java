package com.wellevia.activity.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Every call builds a new Gson. Failures are logged and mapped to "" or null.
 */
public class JsonUtils {

    /**
     * 由Object对象转换为json字符串
     */
    public static <T> String toJson(T t) {
        try {
            return new Gson().toJson(t);
        } catch (Exception e) {
            Logger.e(" toJson error : " + e.getMessage());
        }
        return "";
    }

    public static <T> String toJsonExposedOnly(T t) {
        try {
            // Only fields annotated with @Expose are written.
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(t);
        } catch (Exception e) {
            Logger.e(" toJson error : " + e.getMessage());
        }
        return "";
    }

    /**
     * 由json字符串转换为对象
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            // Returns null on a parse error, and also when Gson gets null or empty input.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Logger.e(" fromJson error : " + e.getMessage());
        }
        return null;
    }

    /**
     * 由json字符串转换为对象
     */
    public static <T> T fromJsonReader(Reader json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Logger.e(" fromJson error : " + e.getMessage());
        }
        return null;
    }

    /**
     * 将json字符串格式化
     */
    public static String formatJson(String uglyJSONString) {
        try {
            JsonParser jp = new JsonParser();
            // A top-level array or primitive makes getAsJsonObject throw, so the error text is
            // returned.
            JsonObject jo = jp.parse(uglyJSONString).getAsJsonObject();
            // serializeNulls keeps members whose value is null.
            return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(jo);
        } catch (Exception e) {
            Logger.e("" + uglyJSONString);
            // This error text is not valid JSON.
            return "{json异常:" + e.getMessage()+"}";
        }
    }

}
