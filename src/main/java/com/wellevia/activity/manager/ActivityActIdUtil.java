/*
 * Persists a set of integer activity ids in SharedPreferences as one JSON string and serves add,
 * query and remove requests, answering each through a JsCallback with a JSON object holding "code"
 * and "message". handleActIdInfo loads the whole set with getActIdsList, changes it, and saves it
 * back with setActIds. Each add or remove is a read-modify-write of the full set.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.wellevia.jsbridge.JsCallback;

import java.lang.reflect.Type;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActIdUtil {
    private static final String ACT_ID_LIST_KEY = "KEY_ACT_ID_LIST";
    /**
     * A null callback returns at once with no read or write. A null actIdInfo or an unrecognised
     * type answers code -2, and success answers code 0. The add and remove branches need actIds to
     * be non-null.
     */
    public static void handleActIdInfo(Context context, ActIdInfo actIdInfo, JsCallback callback){
        if(callback == null) return;

        if(actIdInfo == null) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", -2);
                object.put("message", "actIdInfo is null.");
            } catch (Exception e) {

            }
            callback.respond(object.toString());
            return;
        }

        // Merge example: stored {1,2} plus actIds [2,3] saves {1,2,3}; duplicates collapse in the
        // set.
        if(TextUtils.equals("add", actIdInfo.type)){
            HashSet<Integer> hashSet = getActIdsList(context);
            hashSet.addAll(actIdInfo.actIds);
            setActIds(context, hashSet);

            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("message", "OK");
            } catch (Exception e) {

            }
            callback.respond(object.toString());
        }else if(TextUtils.equals("query", actIdInfo.type)){
            // Answers {"code":0,"message":"OK","result":{"actIds":[...]}}. Element order follows
            // HashSet iteration, so it is not guaranteed.
            HashSet<Integer> hashSet = getActIdsList(context);

            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("message", "OK");

                JSONObject ret = new JSONObject();
                ret.put("actIds", new JSONArray(hashSet));

                object.put("result", ret);
            } catch (Exception e) {

            }
            callback.respond(object.toString());
        }else if(TextUtils.equals("remove", actIdInfo.type)){
            // Example: stored {1,2,3} minus actIds [1,5] saves {2,3}; ids not in the set are
            // ignored.
            HashSet<Integer> hashSet = getActIdsList(context);
            Logger.d("ActivityActIdUtil remove hashSet = " + hashSet + ", actIdInfo.actIds = " + actIdInfo.actIds);
            hashSet.removeAll(actIdInfo.actIds);
            Logger.d("ActivityActIdUtil remove1 hashSet = " + hashSet);
            setActIds(context, hashSet);

            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("message", "OK");
            } catch (Exception e) {

            }
            callback.respond(object.toString());
        }else{
            JSONObject object = new JSONObject();
            try {
                object.put("code", -2);
                object.put("message", "actIdInfo.type is illegal.");
            } catch (Exception e) {

            }
            callback.respond(object.toString());
        }
    }

    /**
     * Overwrites the stored value with the whole set, so passing an empty set clears the list.
     */
    public static void setActIds(Context context, HashSet<Integer> hashSet) {
        String result = JsonUtils.toJson(hashSet);
        Logger.d("ActivityActIdUtil setActIds set = " + hashSet + ", result = " + result);
        SharedPreferencesUtil.getInstance(context).putString(ACT_ID_LIST_KEY, result);
    }

    /**
     * A missing or empty stored string gives a new empty set. Otherwise the generic type is passed
     * so the JSON array is read back as a HashSet of Integer.
     */
    public static HashSet<Integer> getActIdsList(Context context) {
        String actIdsListString = SharedPreferencesUtil.getInstance(context).getString(ACT_ID_LIST_KEY);
        Logger.d("ActivityActIdUtil getActIdsList actIdsListString = " + actIdsListString);

        if(TextUtils.isEmpty(actIdsListString)) {
            return new HashSet<>();
        }

        Type objectType = new TypeToken<HashSet<Integer>>(){}.getType();
        java.util.HashSet<java.lang.Integer> object = (java.util.HashSet<java.lang.Integer>) JsonUtils.fromJson(actIdsListString, objectType);
        return object;
    }
}
