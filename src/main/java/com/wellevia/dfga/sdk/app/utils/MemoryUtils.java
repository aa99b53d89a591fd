/*
 * Reports device RAM from ActivityManager and native heap sizes from Debug in whole megabytes,
 * dividing bytes by 1024 twice and dropping any remainder.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public abstract class MemoryUtils {
    public static int availableMemoryMb(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // For example, 3,221,225,472 available bytes become 3072, and 1,572,863 bytes become 1.
        return (int) (info.availMem / 1024 / 1024);
    }

    public static int totalMemoryMb(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return (int) (info.totalMem / 1024 / 1024);
    }

    public static long nativeHeapFreeMb() {
        return (Debug.getNativeHeapFreeSize() / 1024) / 1024;
    }

    public static long nativeHeapSizeMb() {
        return (Debug.getNativeHeapSize() / 1024) / 1024;
    }
}
