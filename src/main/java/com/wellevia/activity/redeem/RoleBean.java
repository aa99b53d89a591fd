package com.wellevia.activity.redeem;

/**
 * A role of the account as the redeem-code service lists it.
 */
public class RoleBean {
    public String userId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int lev;
    public long lastLogin;
    public int gender;
    public String occupation;

    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName,
                    int lev, long lastLogin, int gender, String occupation) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.lev = lev;
        this.lastLogin = lastLogin;
        this.gender = gender;
        this.occupation = occupation;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getLev() {
        return lev;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public int getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
