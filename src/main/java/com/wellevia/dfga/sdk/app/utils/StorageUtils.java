/*
 * Reports the size and free space of the data partition in whole megabytes, read through StatFs
 * and truncated by two integer divisions by 1024.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.os.Environment;
import android.os.StatFs;

public abstract class StorageUtils {
    public static int totalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getTotalBytes() / 1024 / 1024);
    }

    public static int availableStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getAvailableBytes() / 1024 / 1024);
    }
}
