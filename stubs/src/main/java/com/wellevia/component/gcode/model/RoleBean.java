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

  RoleBean(JSONObject json) {
    userId = json.optString("userId");
    roleId = json.optString("roleId");
    roleName = json.optString("roleName");
    serverId = json.optString("serverId");
    serverName = json.optString("serverName");
    lev = json.optInt("lev");
    lastLogin = json.optLong("lastLogin");
    gender = json.optInt("gender");
    occupation = json.optString("occupation");
  }

  public static RoleBean fromJson(JSONObject json) {
    return new RoleBean(json);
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
