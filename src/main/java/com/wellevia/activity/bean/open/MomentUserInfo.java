/*
 * Read-only account details with no setters; userId, nickname and avatar stay null unless the
 * fields are filled from outside.
 */
package com.wellevia.activity.bean.open;

/**
 * The moment account of the logged-in game user, as the moment service returns it on login.
 */
public class MomentUserInfo {
    private String userId;
    private String nickname;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
