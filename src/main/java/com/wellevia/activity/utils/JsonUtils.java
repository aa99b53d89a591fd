/*
 * Wraps Gson and org.json to convert objects to and from JSON text, flatten JSON objects into
 * string maps, and build envelopes in the form {"type":…, "webViewId":…, "data":{…}}. Helpers that
 * write output log and return "", null, the input unchanged or a partly built object instead of
 * throwing. normalizeResult reshapes a "result" member stored as a string into a nested object.
 * Both envelope builders copy a non-empty "webViewId" from the data up to the top level.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Gson methods build a new Gson on every call; their failures are logged and mapped to "" or
 * null.
 */
@SuppressWarnings({"JavaDoc", "DefaultFileTemplate"})
public class JsonUtils {

    // The member name that isResultString and normalizeResult inspect.
    private static final String RESULT_KEY = "result";
    // Empty-object text. normalizeResult treats a "result" holding exactly this text the same as
    // an empty string.
    private static final String EMPTY_JSON = "{}";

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
            // Only fields annotated with @Expose are serialized. A class with no such annotations
            // therefore gives "{}".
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
            // getAsJsonObject requires a top-level object, so arrays and primitives go to the
            // catch block.
            JsonObject jo = jp.parse(uglyJSONString).getAsJsonObject();
            // serializeNulls keeps members whose value is null, and setPrettyPrinting adds
            // indentation and line breaks.
            return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(jo);
        } catch (Exception e) {
            Logger.e("" + uglyJSONString);
            // On failure the method returns a marker string built from the exception message. That
            // string is not valid JSON, so callers cannot parse it.
            return "{json异常:" + e.getMessage()+"}";
        }
    }

    /**
     * 该字段是图片相关，表示不处理该字段
     */
    private static boolean isImageField(String key) {
        // Matches exactly these five key names, case-sensitively, and is used by
        // jsonToMapExceptImg to drop them.
        return "img".equals(key) || "imgKey".equals(key)
                || "clipWidth".equals(key) || "clipHeight".equals(key) || "maxSize".equals(key);
    }

    /**
     * 判断字符串是否是一个正常的json对象
     *
     * @param json ==
     * @return true: json是一个正常的json  ||  false:未知的字符串
     */
    public static boolean isJsonValid(String json) {
        Logger.d("isJsonValid json=" + json);

        // Only JSON objects pass: text such as "[1,2]" or "42" fails the JSONObject constructor,
        // so it returns false.
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            try {
                //noinspection UnusedDeclaration
                JSONObject jsonObject = new JSONObject(json);
                return true;
            } catch (JSONException e) {
                Logger.e(e.getMessage());
                return false;
            }
        }
    }

    /**
     * 判断是否是result
     *
     * @param json ==
     * @return 是返回true
     */
    public static boolean isResultString(String json) {
        Logger.d("isResultString json=" + json);

        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Returns true when there is no "result" member. If "result" is present,
                // getJSONObject throws unless its value is an object, so {"result":{}} gives true
                // while {"result":"x"} goes to the catch and gives false.
                return !jsonObject.has(RESULT_KEY)
                        || jsonObject.getJSONObject(RESULT_KEY) != null;
            } catch (JSONException e) {
                Logger.e("isResultString true: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * Json转为Map
     */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Parses only a top-level object. A parse failure is logged and an empty map is
            // returned.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != JSONObject.NULL) {
                Iterator<String> iterator = jsonObject.keys();
                String key;
                String value;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // getString converts non-string values to text: numbers, booleans and nested
                    // objects or arrays become their JSON string form, for example {"a":{"b":1}}
                    // gives a -> "{"b":1}".
                    value = jsonObject.getString(key);
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return map;
    }

    /**
     * 将jsonString转成map，去除图片相关字段
     */
    public static HashMap<String, String> jsonToMapExceptImg(String json) {
        Logger.d("json2MapExceptImg json =" + json);

        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != JSONObject.NULL) {
                Iterator<String> iterator = jsonObject.keys();
                String key;
                String value;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = jsonObject.getString(key);
                    // The value is read before this test, so an image key whose value cannot be
                    // read as a string still ends the loop through the exception. Keys that pass
                    // are filtered out here.
                    if (!isImageField(key)) {
                        map.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e("json2MapExceptImg JSONException e = " + e.getMessage());
        }
        return map;
    }

    /**
     * 标准化返回的json数据，当前处理的结果如下：返回数据类{result:{}}
     *
     * @param originJson origin json data
     * @return result standard json data
     */
    public static String normalizeResult(String originJson) {

        String result = originJson;
        try {
            JSONObject jsonOb = new JSONObject(originJson);
            // Input without a "result" member is only reparsed and reserialized, so its whitespace
            // may change.
            if (jsonOb.has(RESULT_KEY)) {
                String jsonResult = jsonOb.getString(RESULT_KEY);
                // An empty or "{}" result is replaced by a real empty object. For example
                // {"result":""} becomes {"result":{}}.
                if (TextUtils.isEmpty(jsonResult) || EMPTY_JSON.equals(jsonResult)) {
                    jsonOb.remove(RESULT_KEY);
                    jsonOb.put(RESULT_KEY, new JSONObject());
                } else {
                    // A result whose text is an object is parsed and stored back as a nested
                    // object, for example {"result":"{\"a\":1}"} becomes {"result":{"a":1}}. If
                    // that text is not an object, parsing throws and the original input is
                    // returned unchanged.
                    JSONObject resultOb = new JSONObject(jsonResult);
                    jsonOb.remove(RESULT_KEY);
                    jsonOb.putOpt(RESULT_KEY, resultOb);
                }
            }
            result = jsonOb.toString();
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return result;
    }

    /**
     * 根据type和data生成json字符串
     *
     * @param type type信息
     * @param data data信息
     * @return json字符串
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static String toJson(String type, String data) {
        // The hand-built string is only logged. The returned JSON is built separately below
        // through JSONObject, which escapes the values.
        StringBuffer sb = new StringBuffer("{\"type\":\"");
        sb.append(type)
                .append("\"")
                .append(", ")
                .append("\"data\":")
                .append("\"")
                .append(data)
                .append("\"")
                .append("}");
        Logger.d("toJson type,data info=" + sb.toString());
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("type", type);
            if (!TextUtils.isEmpty(data)) {
                // data must be the text of a JSON object. Otherwise the JSONException is logged
                // and the result holds only "type", with no "data".
                JSONObject dataOb = new JSONObject(data);
                String webViewId = dataOb.optString("webViewId");
                // webViewId可能为空
                if (!TextUtils.isEmpty(webViewId)) {
                    jsonOb.putOpt("webViewId", webViewId);
                }
                /**
                 * 已经添加过的(required)字段+参数字段（可选）
                 */
                jsonOb.putOpt("data", dataOb);
            } else {
                // An empty or null data string still gives an empty "data" object, so the envelope
                // keeps the same shape.
                jsonOb.putOpt("data", new JSONObject());
                Logger.d("toJson mapToJsonString map is empty.");
            }
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        String ret = jsonOb.toString();
        Logger.d("toJson type,data =" + ret);
        return ret;
    }

    /**
     * 将Map转型成json格式
     *
     * @param resultMap ==
     * @return json_string
     */
    public static String mapToJsonString(HashMap<String, Object> resultMap) {
        String jsonStr = null;
        // A null or empty map returns null, not "{}", so callers must check for null.
        if (resultMap != null && resultMap.size() > 0) {
            JSONObject allObj = new JSONObject(resultMap);
            jsonStr = allObj.toString();
            Logger.d("mapToJsonString object=" + allObj.toString());
        }
        return jsonStr;
    }

    /**
     * text Map转为Object Map，用于测试
     *
     * @param map ==
     * @return HashMap_result
     */
    private static HashMap<String, Object> transferMap(HashMap<String, String> map) {
        // Copies every entry of the string map, then adds a "jsonOb" entry that holds a JSONObject
        // with a "test" member.
        HashMap<String, Object> resultMap = new HashMap<>();

        String sKey;
        for (Object object : map.keySet()) {
            sKey = (String) object;
            resultMap.put(sKey, map.get(sKey));
        }
        //测试用的
        JSONObject allObj = new JSONObject();

        try {
            allObj.put("test", "123");
        } catch (JSONException e) {
            Logger.e("transferMap JSONException e = " + e.getMessage());
        }

        resultMap.put("jsonOb", allObj);
        return resultMap;
    }

    /**
     * 将map转换为JSONObject串
     *
     * @return String
     */
    public static String toJsonWithMap(String type, HashMap<String, Object> resultMap) {
        String ret;
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("type", type);
            // Same envelope as the two-argument toJson, but data is built directly from the map. A
            // null or empty map gives an empty "data" object.
            if (resultMap != null && resultMap.size() > 0) {
                JSONObject dataOb = new JSONObject(resultMap);
                String webViewId = dataOb.optString("webViewId");
                // webViewId可能为空
                if (!TextUtils.isEmpty(webViewId)) {
                    jsonOb.putOpt("webViewId", webViewId);
                }
                /**
                 * 已经添加过的(required)字段+参数字段
                 */
                jsonOb.putOpt("data", dataOb);
            } else {
                jsonOb.putOpt("data", new JSONObject());
                Logger.d("toJson mapToJsonString map is empty.");
            }
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }
        ret = jsonOb.toString();
        Logger.d("toJson mapToJsonString=" + ret);
        return ret;
    }

    /**
     * 将map转换为JSONObject
     *
     * @return JSONObject
     */
    private static JSONObject mapToJsonObject(HashMap<String, Object> resultMap) {
        JSONObject allObj = new JSONObject();
        Object object;
        for (String key : resultMap.keySet()) {
            object = resultMap.get(key);
            Logger.d("mapToJsonObject resultMap key=" + key + " value=" + object);
            try {
                // JSONObject and JSONArray values are reparsed from their text only to check them.
                // If the reparse throws, the key is left out and the loop moves on.
                if (object instanceof String) {
                    Logger.d("mapToJsonString resultMap String=" + object);
                    allObj.put(key, object);
                } else if (object instanceof JSONObject) {
                    Logger.d("mapToJsonString resultMap JSONObject=" + object);
                    new JSONObject(object.toString());
                    allObj.putOpt(key, object);
                } else if (object instanceof JSONArray) {
                    Logger.d("mapToJsonString resultMap JSONArray=" + object);
                    new JSONArray(object.toString());
                    allObj.put(key, object);
                } else {
                    Logger.e("mapToJsonString resultMap unused Object=" + object);
                    allObj.put(key, object);
                }
            } catch (JSONException e) {
                Logger.e("mapToJsonString Exception resultMap value=" + object);
            }
        }
        Logger.d("mapToJsonString allObj=" + allObj.toString());
        return allObj;
    }
}
