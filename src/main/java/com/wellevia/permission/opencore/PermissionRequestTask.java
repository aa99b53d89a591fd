/*
 * Runs one permission request on the UI thread. It first builds three dialog texts: for each slot
 * it prefers request_tip1 to request_tip3 from the JSON that PermissionTipProvider returns, then
 * the caller's tip at the same index, and otherwise an empty string. The clipboard pseudo
 * permission goes to ClipboardPermission, and any other permission goes to PermissionUtil. The
 * outcome is passed to the listener.
 */
package com.wellevia.permission.opencore;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;

import java.util.LinkedHashMap;

import org.json.JSONObject;

class PermissionRequestTask implements Runnable {
    final Activity activity;
    final OnePermissionListener listener;
    final String permission;
    final String[] tips;

    PermissionRequestTask(Activity activity, OnePermissionListener listener, String permission, String[] tips) {
        this.activity = activity;
        this.listener = listener;
        this.permission = permission;
        this.tips = tips;
    }

    @Override
    public void run() {
        // A missing or finishing activity is reported to the listener as a denial, and no dialog
        // is shown.
        if (activity == null || activity.isFinishing()) {
            if(listener != null) {
                listener.onPermissionResult(permission, false);
            }
            return;
        }

        // All three slots start as empty strings, so the downstream code never receives a null
        // tip.
        String[] processedTips = new String[]{"", "", ""};

        String permissionTips = PermissionTipProvider.getRequestTipJson(activity, permission);
        String tip1 = "";
        String tip2 = "";
        String tip3 = "";

        try {
            // getString throws on a missing key, so values read before it are kept and later ones
            // stay empty. For example, JSON holding only request_tip1 sets tip1, while tip2 and
            // tip3 stay "" and fall back to the caller's tips.
            JSONObject requestTipJson = new JSONObject(permissionTips);
            tip1 = requestTipJson.getString("request_tip1");
            tip2 = requestTipJson.getString("request_tip2");
            tip3 = requestTipJson.getString("request_tip3");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each slot falls back on its own. With tip1 empty and tips {"A"}, the result is
        // {"A","",""}.
        if (!TextUtils.isEmpty(tip1)) {
            processedTips[0] = tip1;
        } else {
            if (tips != null && tips.length > 0 && !TextUtils.isEmpty(tips[0])) {
                processedTips[0] = tips[0];
            }
        }

        if (!TextUtils.isEmpty(tip2)) {
            processedTips[1] = tip2;
        } else {
            if (tips != null && tips.length > 1 && !TextUtils.isEmpty(tips[1])) {
                processedTips[1] = tips[1];
            }
        }

        if (!TextUtils.isEmpty(tip3)) {
            processedTips[2] = tip3;
        } else {
            if (tips != null && tips.length > 2 && !TextUtils.isEmpty(tips[2])) {
                processedTips[2] = tips[2];
            }
        }

        if ("android.permission.CLIPBOARD".equals(permission)) {
            ClipboardPermission.requestPermission(activity, processedTips, listener);
            return;
        }

        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        // The map has a single entry with a null value, for this permission only.
        permissionMap.put(permission, null);

        PermissionUtil.requestPermission(activity, true, processedTips, permissionMap, new PermissionUtil.PermissionResultJSONObjectListener() {
            @Override
            public void onRequestResult(String permission, boolean isGranted, JSONObject extra) {
                if (listener != null) {
                    // Forwards the permission name that PermissionUtil reports, which shadows the
                    // field, and drops the extra JSON.
                    listener.onPermissionResult(permission, isGranted);
                }
            }
        });
    }
}
