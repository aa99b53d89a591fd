/*
 * Holds the style settings of a browser bar as a map from string keys to string values. The map is
 * filled with defaults first and then overridden by any non-empty values found in a JSON string.
 * Every setter and the JSON loader go through putIfNotEmpty, so a null or empty value never
 * replaces a stored one: a key can be changed but never cleared. toJsonString writes the sixteen
 * current values out as a new JSON object. getJsonObject returns the object parsed in the
 * constructor, which later setters do not touch.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {

  public static final String POS_TOP = "top";
  public static final String POS_TOP_ALIAS = "top";
  public static final String POS_BOTTOM = "bottom";
  public static final String POS_LEFT = "left";
  public static final String POS_RIGHT = "right";

  private JSONObject jsonObject;
  /**
   * Keyed by the KEY_ constants. initDefaults puts every key, so each getter finds an entry, even
   * if it is the empty default.
   */
  private Map<String, String> settings = new HashMap<>();

  private static final String KEY_POS = "pos";
  private static final String KEY_BG_COLOR = "bgColor";
  private static final String KEY_BG_IMG = "bgImg";
  private static final String KEY_BACK_IMG = "backImg";
  private static final String KEY_FORWARD_IMG = "forwardImg";
  private static final String KEY_REFRESH_IMG = "refreshImg";
  private static final String KEY_CLOSE_IMG = "closeImg";
  private static final String KEY_BROWSER_IMG = "browserImg";
  private static final String KEY_BAR_STATE = "barState";
  private static final String KEY_REFRESH_STATE = "refreshState";
  private static final String KEY_BROWSER_STATE = "browserState";
  private static final String KEY_BACK_STATE = "backState";
  private static final String KEY_FORWARD_STATE = "forwardState";
  private static final String KEY_CLOSE_STATE = "closeState";
  private static final String KEY_WEB_BG_COLOR = "webBgColor";
  private static final String KEY_PROGRESS_COLOR = "progressColor";

  private static final String DEFAULT_BG_COLOR = "#ffffff";
  private static final String DEFAULT_BG_IMG = "";
  private static final String DEFAULT_BACK_IMG = "";
  private static final String DEFAULT_FORWARD_IMG = "";
  private static final String DEFAULT_REFRESH_IMG = "";
  private static final String DEFAULT_CLOSE_IMG = "";
  private static final String DEFAULT_BROWSER_IMG = "";
  private static final String DEFAULT_BAR_STATE = "0";
  private static final String DEFAULT_REFRESH_STATE = "0";
  private static final String DEFAULT_BROWSER_STATE = "0";
  private static final String DEFAULT_BACK_STATE = "1";
  private static final String DEFAULT_FORWARD_STATE = "1";
  private static final String DEFAULT_CLOSE_STATE = "1";
  private static final String DEFAULT_WEB_BG_COLOR = "";
  private static final String DEFAULT_PROGRESS_COLOR = "#5a90d4";


  /**
   * Defaults are put first so that loadAll has a key set to walk. On malformed JSON the exception
   * is only logged, jsonObject stays null and the defaults remain.
   */
  public BarStyle(String jsonString){
    initDefaults();
    try {
      jsonObject = new JSONObject(jsonString);
    } catch (JSONException ex) {
      Logger.e(ex.toString());
    }
    if (jsonObject != null){
      loadAll(jsonObject);
    }
  }

  /**
   * Only the keys already in settings are read, so JSON keys outside the sixteen known ones are
   * ignored. loadValue only replaces the values of existing keys, which does not change the
   * structure of the HashMap, so writing to the map during this loop is allowed.
   */
  private void loadAll(JSONObject jsonObject) {
    for (Map.Entry<String, String> entry : settings.entrySet()){
      loadValue(jsonObject, entry.getKey());
    }
  }

  /**
   * Writes one entry per key through its getter, giving the same sixteen keys that initDefaults
   * sets up.
   */
  private void fillJson(JSONObject jsonObject) throws JSONException {
    jsonObject.put(KEY_POS, getPos());
    jsonObject.put(KEY_BG_COLOR, getBgColor());
    jsonObject.put(KEY_BG_IMG, getBgImg());
    jsonObject.put(KEY_BACK_IMG, getBackImg());
    jsonObject.put(KEY_FORWARD_IMG, getForwardImg());
    jsonObject.put(KEY_REFRESH_IMG, getRefreshImg());
    jsonObject.put(KEY_CLOSE_IMG, getCloseImg());
    jsonObject.put(KEY_BROWSER_IMG, getBrowserImg());
    jsonObject.put(KEY_BAR_STATE, getBarState());
    jsonObject.put(KEY_REFRESH_STATE, getRefreshState());
    jsonObject.put(KEY_BROWSER_STATE, getBrowserState());
    jsonObject.put(KEY_BACK_STATE, getBackState());
    jsonObject.put(KEY_FORWARD_STATE, getForwardState());
    jsonObject.put(KEY_CLOSE_STATE, getCloseState());
    jsonObject.put(KEY_WEB_BG_COLOR, getWebBgColor());
    jsonObject.put(KEY_PROGRESS_COLOR, getProgressColor());
  }

  private void initDefaults() {
    settings.put(KEY_POS, POS_TOP);
    settings.put(KEY_BG_COLOR, DEFAULT_BG_COLOR);
    settings.put(KEY_BG_IMG, DEFAULT_BG_IMG);
    settings.put(KEY_BACK_IMG, DEFAULT_BACK_IMG);
    settings.put(KEY_FORWARD_IMG, DEFAULT_FORWARD_IMG);
    settings.put(KEY_REFRESH_IMG, DEFAULT_REFRESH_IMG);
    settings.put(KEY_CLOSE_IMG, DEFAULT_CLOSE_IMG);
    settings.put(KEY_BROWSER_IMG, DEFAULT_BROWSER_IMG);
    settings.put(KEY_BAR_STATE, DEFAULT_BAR_STATE);
    settings.put(KEY_REFRESH_STATE, DEFAULT_REFRESH_STATE);
    settings.put(KEY_BROWSER_STATE, DEFAULT_BROWSER_STATE);
    settings.put(KEY_BACK_STATE, DEFAULT_BACK_STATE);
    settings.put(KEY_FORWARD_STATE, DEFAULT_FORWARD_STATE);
    settings.put(KEY_CLOSE_STATE, DEFAULT_CLOSE_STATE);
    settings.put(KEY_WEB_BG_COLOR, DEFAULT_WEB_BG_COLOR);
    settings.put(KEY_PROGRESS_COLOR, DEFAULT_PROGRESS_COLOR);
  }

  public String getBarState() {
    return settings.get(KEY_BAR_STATE);
  }

  public String getBgColor() {
    return settings.get(KEY_BG_COLOR);
  }

  public String getBgImg() {
    return settings.get(KEY_BG_IMG);
  }

  public String getBrowserImg() {
    return settings.get(KEY_BROWSER_IMG);
  }

  public String getBrowserState() {
    return settings.get(KEY_BROWSER_STATE);
  }

  public String getCloseImg() {
    return settings.get(KEY_CLOSE_IMG);
  }

  public String getCloseState() {
    return settings.get(KEY_CLOSE_STATE);
  }

  public String getForwardImg() {
    return settings.get(KEY_FORWARD_IMG);
  }

  public String getForwardState() {
    return settings.get(KEY_FORWARD_STATE);
  }

  public void setPos(String value) {
    putIfNotEmpty(KEY_POS, value);
  }

  public String getPos() {
    return settings.get(KEY_POS);
  }


  public void setRefreshImg(String value) {
    putIfNotEmpty(KEY_REFRESH_IMG, value);
  }

  public String getRefreshImg() {
    return settings.get(KEY_REFRESH_IMG);
  }

  public String getRefreshState() {
    return settings.get(KEY_REFRESH_STATE);
  }

  public String getWebBgColor() {
    return settings.get(KEY_WEB_BG_COLOR);
  }

    /**
     * A fresh object is built on each call, so the result includes changes made by setters after
     * construction. If a JSONException occurs, it is logged and whatever was filled before it is
     * returned.
     */
    public String toJsonString() {
        JSONObject result = new JSONObject();
        try {
            fillJson(result);
        } catch (JSONException ex) {
            Logger.e(ex.toString());
        }
        return result.toString();
    }

  @Override
  public String toString() {
    StringBuffer resultBuffer = new StringBuffer();
    resultBuffer.append("BarStyle{");

    // Entries come out in HashMap order, so the order of the keys in this text is not fixed.
    for (Map.Entry<String, String> entry : settings.entrySet()){
      resultBuffer.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
    }
    resultBuffer.append("mJsonObject=").append(jsonObject).append('}');
    return resultBuffer.toString();
  }

  public void setBarState(String value) {
    putIfNotEmpty(KEY_BAR_STATE, value);
  }

  public void setBgColor(String value) {
    putIfNotEmpty(KEY_BG_COLOR, value);
  }

  public void setBgImg(String value) {
    putIfNotEmpty(KEY_BG_IMG, value);
  }

  public void setBrowserImg(String value) {
    putIfNotEmpty(KEY_BROWSER_IMG, value);
  }

  public void setBrowserState(String value) {
    putIfNotEmpty(KEY_BROWSER_STATE, value);
  }

  public void setCloseImg(String value) {
    putIfNotEmpty(KEY_CLOSE_IMG, value);
  }

  public void setCloseState(String value) {
    putIfNotEmpty(KEY_CLOSE_STATE, value);
  }

  public void setForwardImg(String value) {
    putIfNotEmpty(KEY_FORWARD_IMG, value);
  }

  public void setForwardState(String value) {
    putIfNotEmpty(KEY_FORWARD_STATE, value);
  }

  public JSONObject getJsonObject() {
    return jsonObject;
  }

  public void setProgressColor(String value) {
    putIfNotEmpty(KEY_PROGRESS_COLOR, value);
  }

  public String getProgressColor() {
    return settings.get(KEY_PROGRESS_COLOR);
  }

  public void setRefreshState(String value) {
    putIfNotEmpty(KEY_REFRESH_STATE, value);
  }

  public void setWebBgColor(String value) {
    putIfNotEmpty(KEY_WEB_BG_COLOR, value);
  }


  /**
   * optString returns "" for a missing key and the string form of a value that is not a string.
   * For example, {"barState":1} stores "1", while a missing "bgColor" keeps "#ffffff".
   */
  private void loadValue(JSONObject jsonObject, String key) {
    String value = "";
    try {
      value = jsonObject.optString(key);
    } catch (Exception ex) {
      Logger.e(ex.toString());
    }
    putIfNotEmpty(key, value);
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so neither one reaches the map.
   */
  private void putIfNotEmpty(String key, String value){
    if (!TextUtils.isEmpty(value)) {
      settings.put(key, value);
    }
  }

  public String getBackImg() {
    return settings.get(KEY_BACK_IMG);
  }

  public void setBackImg(String value) {
    putIfNotEmpty(KEY_BACK_IMG, value);
  }

  public String getBackState() {
    return settings.get(KEY_BACK_STATE);
  }

  public void setBackState(String value) {
    putIfNotEmpty(KEY_BACK_STATE, value);
  }
}
