/*
 * Appends a roleSign query parameter to a URL. The value is the MD5 result from Md5Utils over the
 * stored player's role id, server id and uid plus a caller-supplied secret.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

public class RoleSignManager {

    private RoleSignManager() {
    }


    public static RoleSignManager getInstance() {
        return RoleSignManagerHolder.instance;
    }

    private static class RoleSignManagerHolder {
        private static final RoleSignManager instance = new RoleSignManager();
    }

    /**
     * Returns url unchanged when the secret is empty or no user info is stored; past those checks,
     * url must be non-null.
     */
    public String appendRoleSign(Context ctx, String url, String surveySecret) {
        if (TextUtils.isEmpty(surveySecret)) {
            Logger.d("appendRoleSign surveySecret null");
            return url;
        }

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(ctx);
        if (gameUserInfo == null) {
            Logger.d("appendRoleSign gameUserInfo null");
            return url;
        }

        // Fields join in a fixed order and the secret follows with no separator, e.g.
        // roleid=r1&serverid=s2&uid=u3 then the secret. A null field becomes the text null in the
        // hashed string.
        String srcStr = "roleid=" + gameUserInfo.getRoleId()
                + "&serverid=" + gameUserInfo.getServiceId()
                + "&uid=" + gameUserInfo.getUid();

        Logger.d("appendRoleSign srcStr = " + srcStr);
        String roleSign = Md5Utils.md5(srcStr + surveySecret);
        Logger.d("appendRoleSign roleSign = " + roleSign);

        Logger.d("appendRoleSign url = " + url);
        // The separator depends on the URL: /survey gets ?roleSign=…, /survey?id=7 gets
        // &roleSign=…, and /survey? or /survey?id=7& get roleSign=… with nothing added.
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url + "roleSign=" + roleSign;
            } else {
                url = url + "&roleSign=" + roleSign;
            }
        } else {
            url = url + "?" + "roleSign=" + roleSign;
        }
        Logger.d("appendRoleSign url = " + url);
        return url;
    }
}
