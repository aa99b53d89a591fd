/*
 * Plain holder for the logged-in game user's account, server and role. Every field is a string,
 * even numeric ones such as level and gender. The fields are public and are mostly read through
 * getters. GameInfoManager turns level and gender into ints for the moment role and copies the ids
 * and token into a page's login data.
 */
package com.wellevia.activity.models;

import java.util.HashMap;

/**
 * The game user the host app has logged in: account, server and role. Saved by
 * GameUserInfoHolder and read back by the requests that need the user.
 */
public class GameUserInfo {
    public String appId;
    public String uid;
    public String token;
    /**
     * Server id. It is sent as serverId in a page's login data and as the server of the moment
     * role.
     */
    public String serviceId;
    public String serviceName;
    public String roleId;
    public String roleName;
    /**
     * Kept as text. GameInfoManager.toInt turns it into a number and gives 0 when it does not
     * parse.
     */
    public String roleLevel;
    public String roleVip;
    /**
     * Text as well, and converted the same way to the role's int sex.
     */
    public String gender;
    public String occupation;
    public String userCharge;
    public String offlineDuration;
    public String sect;
    /**
     * Has no getter, so it is read only through the public field.
     */
    public String avatar;
    /**
     * Extra key/value data. It stays null unless assigned directly, since no builder method sets
     * it.
     */
    public HashMap<String, String> extendMap;

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * The only setter, so the token can be replaced on an object that already exists.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    /**
     * Sets only the app id, uid, server id, token and role id; the other fields stay null unless
     * written directly. build returns the same instance every time, so setter calls made after
     * build change an object that has already been handed out.
     */
    public static class Builder {
        private final GameUserInfo info = new GameUserInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setUid(String uid) {
            info.uid = uid;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            info.serviceId = serviceId;
            return this;
        }

        public Builder setToken(String token) {
            info.token = token;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public GameUserInfo build() {
            return info;
        }
    }
}
