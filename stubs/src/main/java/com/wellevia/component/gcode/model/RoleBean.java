// Stand-in for the maker's gift-code component (com.wellevia.component.gcode, not served
// anywhere): one role as the gift-code service describes it.
package com.wellevia.component.gcode.model;

import org.json.JSONObject;

public class RoleBean {
  private final String userId;
  private final String roleId;
  private final String roleName;
  private final String serverId;
  private final String serverName;
  private final int lev;
  private final long lastLogin;
  private final int gender;
  private final String occupation;

  protected RoleBean(String userId, String roleId, String roleName, String serverId,
      String serverName, int lev, long lastLogin, int gender, String occupation) {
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

  public static RoleBean fromJson(JSONObject json) {
    return new RoleBean(json.optString("userId"), json.optString("roleId"),
        json.optString("roleName"), json.optString("serverId"), json.optString("serverName"),
        json.optInt("lev"), json.optLong("lastLogin"), json.optInt("gender"),
        json.optString("occupation"));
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
