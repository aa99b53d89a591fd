/*
 * Returns the app's private files folder as a path ending in the separator, so callers can append
 * file names directly.
 */
package com.evdavan.pay.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the SDKs keep their files: the app's files folder.
 */
public class AppPathUtil {
    /** The folder's path, ending in "/". */
    public static String getAppPath(Context context) {
        File dir = context.getFilesDir();
        // Created if missing, so the path can be written to at once.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
