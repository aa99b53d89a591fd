/*
 * Holds a process-wide debug flag and turns it on when a file named cos_sdk_develop.properties
 * exists at the root of mounted external storage. init only ever enables debugging; setDebug can
 * set it either way and also forwards the value to Logger.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.os.Environment;

import com.one.networksdk.utils.Logger;

import java.io.File;

public class CosSdk  {

    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        CosSdk.debugEnabled = debug;
        Logger.setDebug(debug);
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    private CosSdk() {
    }

    public static CosSdk getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * The holder class defers creating the single instance until getInstance first runs.
         */
        private static final CosSdk INSTANCE = new CosSdk();
    }

    //判断是否存在配置文件
    private boolean hasDebugConfig(Context context) {
        return hasDebugConfigFile();

    }

    public static boolean hasDebugConfigFile() {
        synchronized (CosSdk.class) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "cos_sdk_develop.properties";
            return new File(path).exists();
        }
    }

    public void init(Context context) {
        if (hasDebugConfig(context)) {
            debugEnabled = true;
            Logger.init(true);
        }
    }

}
