/*
 * Static entry points for checking and requesting one runtime permission at a time. The name
 * "android.permission.CLIPBOARD" is handled by ClipboardPermission rather than by the system
 * permission check. A request is wrapped in a PermissionRequestTask and posted to the activity's
 * UI thread, so its outcome reaches the listener later and is never returned. The synchronized
 * methods and the block in hasPermission all lock the class object, so those calls run one at a
 * time. The class can also open the app's system settings page.
 */
package com.wellevia.permission.opencore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.permission.open.OnePermissionListener;

import java.util.Arrays;
import java.util.List;

public abstract class PermissionHelper {

    /**
     * Returns false for a null context or a null or empty permission name, before any lookup is
     * made.
     */
    public static boolean hasPermission(Context context, String permission) {
        int ret;
        // Locks the class object, the same lock the static synchronized methods below use.
        synchronized (PermissionHelper.class) {
            if (context == null || TextUtils.isEmpty(permission)) {
                return false;
            }

            // 剪贴板权限不是系统权限，单独处理
            if("android.permission.CLIPBOARD".equals(permission))
            {
                return ClipboardPermission.hasPermission(context);
            }
            // The raw check result is stored inside the lock and compared to PERMISSION_GRANTED
            // after the lock is released.
            ret = context.checkSelfPermission(permission);
        }
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    public static synchronized String getPermissionTipForTest(Context context, String permission) {
        if (context == null) {
            return "";
        }
        return PermissionTipProvider.getPermissionTip(context, permission);
    }

    /**
     * Reports whether the app's manifest requests the permission. Any exception is logged and
     * gives false, including the NullPointerException that Arrays.asList throws when
     * requestedPermissions is null.
     */
    private static boolean declaresPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        String pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            List<String> permissionList = Arrays.asList(packageInfo.requestedPermissions);
            return permissionList.contains(permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void requestPermission(final Activity activity, final String permission, final OnePermissionListener listener) {
        // Passing null tips means only the configured request_tip texts can fill the dialog.
        requestPermissionWithTips(activity, permission, null, listener);
    }

    /**
     * 申请权限，tips为弹窗文本，配置中没有 request_tip1~request_tip3 时依次使用 tips 中的文本
     */
    public static void requestPermissionWithTips(final Activity activity, final String permission, final String[] tips, final OnePermissionListener listener) {
        // Returns at once, and the permission flow runs later on the UI thread.
        activity.runOnUiThread(new PermissionRequestTask(activity, listener, permission, tips));
    }

    public static synchronized void initClipboard(Context context)
    {
        if(context == null)
            return;
        ClipboardPermission.init(context, false);
    }

    public static synchronized void openAppSettings(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The "package:" URI makes the details screen open for this app's own package.
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
