/*
 * Callback carrying one permission name and whether it ended up granted.
 */
package com.wellevia.permission.open;

/**
 * Result of one permission request: the permission asked for and whether it was granted.
 */
public interface OnePermissionListener {
    void onPermissionResult(String permission, boolean granted);
}
