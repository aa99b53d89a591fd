/*
 * Subclasses the gift-code component's RoleBean without adding state, so the SDK can expose roles
 * under its own package.
 */
package com.wellevia.activity.redeem;

/**
 * A role of the account as the redeem-code service lists it: the gift-code component's role,
 * under the name the SDK's OnRolesListener hands out.
 */
public class RoleBean extends com.wellevia.component.gcode.model.RoleBean {

    /**
     * Passes every argument unchanged to the component's constructor.
     */
    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName,
                    int lev, long lastLogin, int gender, String occupation) {
        super(userId, roleId, roleName, serverId, serverName, lev, lastLogin, gender, occupation);
    }
}
