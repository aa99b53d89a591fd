/*
 * Permission callback that shares the captured title, content and image through ShareUtils once
 * storage access is granted.
 */
package com.wellevia.activity.js;

import android.app.Activity;

import com.wellevia.activity.models.ShareInfo2;
import com.wellevia.activity.utils.ShareUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * 本地图片分享: 存储权限允许后分享.
 */
class ShareCallbackPermission implements PermissionUtil.PermissionCallback {
    final ActivityJsImpl jsImpl;
    final ShareInfo2 info;
    final Activity activity;

    ShareCallbackPermission(ActivityJsImpl jsImpl, ShareInfo2 info, Activity activity) {
        this.jsImpl = jsImpl;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
        // Denial is silent: nothing is reported anywhere, and the share just does not happen.
        if (granted != null && granted.size() > 0) {
            ShareUtils.shareWithExtra(activity, info.title, info.content, info.imageUrl);
        }
    }
}
