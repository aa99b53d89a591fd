/*
 * Account data Gson fills from a login answer's data, which AccountDao also stores as JSON. The
 * fields are read by name, which is why it implements Proguard.
 */
package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;

/**
 * A signed-in account as the passport returns it. platform: 0 own account, 1 QQ, 2 Weibo,
 * 3 partner, 13 WeChat.
 */
public class Account implements Proguard {
    /**
     * The key AccountDao saves and looks up the account under.
     */
    private long userId;
    private String token;
    private String nick;
    private int platform;
    private String ticket;
    private boolean oversea;
    private boolean newLogin;
    private boolean activeState;
    private String lastLoginTime;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNick() {
        return nick;
    }

    public int getPlatform() {
        return platform;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean isOversea() {
        return oversea;
    }

    public boolean isNewLogin() {
        return newLogin;
    }

    public boolean getActiveState() {
        return activeState;
    }

    /**
     * The only setter; every other field comes from the passport's JSON.
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
