/*
 * Keeps the game player's profile in one process-wide instance. saveGameUserInfo fills in the app
 * id from SdkInfoProvider, swaps the token for its PrimeKit-encrypted form, passes the object to
 * GameInfoManager and merges its fields into a cached JSONObject. buildGameUserInfo turns such
 * JSON back into a GameUserInfo, and getGameUserInfoBean uses it to rebuild a separate object from
 * the cache. The cache lives only in memory and starts null, so until the first save
 * getGameUserInfo returns null and getGameUserInfoBean returns an empty object.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.pwsdk.primekit.PrimeKit;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.manager.SdkInfoProvider;
import com.wellevia.activity.moment.core.GameInfoManager;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization creates it exactly once.
     */
    private static class SingletonHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    private JSONObject mGameUserInfo;

    public static GameUserInfoHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null or empty input returns an empty object. Only the JSONObject constructor here can throw,
     * so malformed text is logged and also yields the empty object. Absent keys become "" through
     * optString.
     */
    public GameUserInfo buildGameUserInfo(String jsonStr) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        Logger.d("buildGameUserInfo json = " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return gameUserInfo;
        }
        try {
            JSONObject gameUserInfoJson = new JSONObject(jsonStr);
            gameUserInfo.appId = gameUserInfoJson.optString("appId");
            gameUserInfo.uid = gameUserInfoJson.optString("uid");
            gameUserInfo.token = gameUserInfoJson.optString("token");

            gameUserInfo.serviceId = gameUserInfoJson.optString("serviceId");
            gameUserInfo.serviceName = gameUserInfoJson.optString("serviceName");

            gameUserInfo.roleId = gameUserInfoJson.optString("roleId");
            gameUserInfo.roleName = gameUserInfoJson.optString("roleName");
            gameUserInfo.roleLevel = gameUserInfoJson.optString("roleLevel");
            gameUserInfo.roleVip = gameUserInfoJson.optString("roleVip");
            gameUserInfo.gender = gameUserInfoJson.optString("gender");
            gameUserInfo.occupation = gameUserInfoJson.optString("occupation");
            gameUserInfo.userCharge = gameUserInfoJson.optString("userCharge");
            gameUserInfo.offlineDuration = gameUserInfoJson.optString("offlineDuration");
            gameUserInfo.sect = gameUserInfoJson.optString("sect");
            gameUserInfo.avatar = gameUserInfoJson.optString("avatar");

            JSONObject json = gameUserInfoJson.optJSONObject("extendMap");
            // extendMap is set only when the object has at least one key, so a missing or empty
            // "extendMap" leaves the GameUserInfo default in place. Values are read with
            // optString, so nested values become their string form.
            if (json != null && json.length() > 0) {
                HashMap<String, String> extendMap = new HashMap<>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    String value = json.optString(key);
                    extendMap.put(key, value);
                }
                gameUserInfo.extendMap = extendMap;
            }
        } catch (JSONException e) {
            Logger.e("GameUserInfo: " + e.getMessage());
        }

        return gameUserInfo;
    }

    public JSONObject getGameUserInfo(Context context) {
        // Returns the cached object itself, not a copy, so callers share it with this holder.
        return mGameUserInfo;
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo info = new GameUserInfo();
        if (mGameUserInfo != null) {
            // The cache goes through a string round trip, so the caller gets an object that is not
            // tied to the cached JSON.
            info = buildGameUserInfo(mGameUserInfo.toString());
        }
        return info;
    }

    /**
     * 存储GameUserInfo信息
     */
    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            Logger.e("gameUserInfo is null!");
            return;
        }

        Logger.d("saveGameUserInfo gameUserInfo=" + gameUserInfo.toString());

        // The SDK's app id replaces whatever the caller passed, but only when it is non-empty.
        if (!TextUtils.isEmpty(SdkInfoProvider.getInstance().getAppId())) {
            gameUserInfo.appId = SdkInfoProvider.getInstance().getAppId();
        }

        // encToken starts as the plain token, so the plain value is used if encryption throws.
        // Both Exception and Error are caught, so any failure inside PrimeKit is logged and not
        // rethrown.
        String encToken = gameUserInfo.token;
        try {
            PrimeKit primeKit = new PrimeKit();
            encToken = primeKit.primekitWebtokenEncrypt(gameUserInfo.token, SdkConfig.getInstance().getBaseUrl());
            Logger.d("saveGameUserInfo encToken done");
        } catch (Exception exception) {
            Logger.e("saveGameUserInfo primeKit exception" + exception.getMessage());
        } catch (Error error) {
            Logger.e("saveGameUserInfo primeKit error" + error.getMessage());
        }
        // A null or empty encryption result leaves the plain token in place.
        if (!TextUtils.isEmpty(encToken)) {
            gameUserInfo.setToken(encToken);
        }
        // GameInfoManager receives the object after the app id and token steps above, so it sees
        // the same values that go into the cache.
        GameInfoManager.getInstance().updateGameUserInfo(gameUserInfo);
        // The cache is merged into, not replaced. A field that is empty or "null" in a later save
        // keeps its earlier value; for example, saving roleName "" after "Hero" leaves "Hero".
        // extendMap is the exception: it is overwritten every time, with an empty object when the
        // new map is empty.
        if (mGameUserInfo == null) {
            mGameUserInfo = new JSONObject();
        }
        try {
            checkAndSetInfo("appId", gameUserInfo.appId);
            checkAndSetInfo("uid", gameUserInfo.uid);
            checkAndSetInfo("token", gameUserInfo.token);

            checkAndSetInfo("serviceId", gameUserInfo.serviceId);
            checkAndSetInfo("serviceName", gameUserInfo.serviceName);

            checkAndSetInfo("roleId", gameUserInfo.roleId);
            checkAndSetInfo("roleName", gameUserInfo.roleName);
            checkAndSetInfo("roleLevel", gameUserInfo.roleLevel);
            checkAndSetInfo("roleVip", gameUserInfo.roleVip);
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                JSONObject json = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", json);
            } else {
                mGameUserInfo.put("extendMap", new JSONObject());
            }
            checkAndSetInfo("gender", gameUserInfo.gender);
            checkAndSetInfo("occupation", gameUserInfo.occupation);
            checkAndSetInfo("userCharge", gameUserInfo.userCharge);
            checkAndSetInfo("offlineDuration", gameUserInfo.offlineDuration);
            checkAndSetInfo("sect", gameUserInfo.sect);
            checkAndSetInfo("avatar", gameUserInfo.avatar);

        } catch (JSONException e) {
            Logger.e("saveGameUserInfo JSONException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.e("saveGameUserInfo Exception e = " + e.getMessage());
        }
        Logger.d("saveGameUserInfo mGameUserInfo=" + mGameUserInfo.toString());
    }

    /**
     * null, "" and the literal text "null" are all treated as absent: they are only logged and
     * never written.
     */
    private void checkAndSetInfo(String infoKey, String infoVal) throws JSONException {
        if (!TextUtils.isEmpty(infoVal) && !"null".equals(infoVal)) {
            mGameUserInfo.put(infoKey, infoVal);
        } else {
            Logger.d("wp_log_console_wellevia", "[checkAndSetInfo]: " + infoKey + " is null");
        }
    }
}
