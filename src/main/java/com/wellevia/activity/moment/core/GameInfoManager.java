/*
 * Process-wide singleton that the moment code reads for its config and role. setConfig ignores
 * null, so a config is always present, starting from an empty one whose values are null.
 * updateGameUserInfo replaces the stored user, and that user may be null. Every method holds the
 * instance lock, and derived values are built fresh on each call from whatever was stored last.
 */
package com.wellevia.activity.moment.core;

import android.content.Context;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;

import java.util.HashMap;

/**
 * Holds the moment config and the latest game user info, and derives the role that logs in and
 * the login data that pages ask for.
 */
public class GameInfoManager {
    private GameMomentConfig config = new GameMomentConfig.Builder().build();
    private GameUserInfo gameUserInfo;

    private static class Holder {
        private static final GameInfoManager INSTANCE = new GameInfoManager();
    }

    public static GameInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized GameMomentConfig getConfig() {
        return config;
    }

    public synchronized void setConfig(GameMomentConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public synchronized void updateGameUserInfo(GameUserInfo gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }

    public synchronized GameRoleInfo getGameRoleInfo() {
        // With no user stored, an empty GameUserInfo is used, which gives null strings and 0 for
        // sex and level.
        GameUserInfo info = gameUserInfo == null ? new GameUserInfo() : gameUserInfo;
        return new GameRoleInfo(info.serviceId, info.serviceName, info.roleId, info.roleName,
                info.occupation, toInt(info.gender), toInt(info.roleLevel));
    }

    /**
     * What a page gets for getLoginData: the game user's ids and token and the moment app id.
     */
    public synchronized HashMap<String, String> getLoginData(Context context) {
        HashMap<String, String> data = new HashMap<>();
        GameUserInfo info = gameUserInfo == null ? new GameUserInfo() : gameUserInfo;
        // The config's app id wins. The user's app id is used only while the config's is null, for
        // example before initGameMoments has set a config.
        data.put("appId", config.getAppId() != null ? config.getAppId() : info.appId);
        // Values may be null, and HashMap keeps those keys with null values.
        data.put("uid", info.uid);
        data.put("token", info.token);
        data.put("serverId", info.serviceId);
        data.put("roleId", info.roleId);
        data.put("roleName", info.roleName);
        return data;
    }

    /**
     * Parses the trimmed text as an int; for example, " 12 " gives 12. null, "abc" or a number
     * beyond the int range gives 0.
     */
    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
