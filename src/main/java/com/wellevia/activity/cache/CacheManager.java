/*
 * Lazily created singleton that wraps one DiskCache2 for an "audio" directory, forwarding puts,
 * lookups and flush to it, and builds file paths by joining a created-on-demand cache directory
 * with the key DiskCache2 derives from a name. The app context is read from SdkConfig at
 * construction and on every path lookup, so SdkConfig needs a context before the first getInstance
 * call.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.manager.SdkConfig;

import java.io.File;

public class CacheManager {
    /**
     * 磁盘缓存最大容量
     */
    public static final int MAX_SIZE_MB = 10;
    /**
     * 缓存有效期: 3 天
     */
    public static final long EXPIRE_MS = 259200000L;
    /**
     * Only AUDIO_DIR backs the DiskCache2 instance; RECORD_DIR only appears in paths built by
     * getRecordPath.
     */
    private static final String AUDIO_DIR = "audio";
    private static final String RECORD_DIR = "record";

    private DiskCache2 cache;

    private CacheManager() {
        cache = new DiskCache2(SdkConfig.getInstance().getAppContext(), AUDIO_DIR, MAX_SIZE_MB, EXPIRE_MS);
    }

    public static CacheManager getInstance() {
        return SingletonHolder.instance;
    }

    public void putFromSource(String url, String path) {
        cache.putFromSourceAsync(url, path);
    }

    public String getAudioPath(String audioName) {
        // The File is turned into its path string by concatenation before the separator and
        // DiskCache2's key are appended.
        return getDirectory(AUDIO_DIR) + File.separator + cache.getKey(audioName);
    }
    public String getRecordPath(String audioName) {
        return getDirectory(RECORD_DIR) + File.separator + cache.getKey(audioName);
    }

    private File getDirectory(String cacheDirName) {
        Context context = SdkConfig.getInstance().getAppContext();
        File file;
        try {
            file = resolveCacheDir(context, cacheDirName);
        } catch (NullPointerException e) {
            file = new File(context.getCacheDir().getPath() + File.separator + cacheDirName);
        }
        // The mkdirs result is ignored, so the returned directory may still be missing if creation
        // fails.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    /**
     * 添加到Audio文件夹中
     */
    public void putBytes(String audioName, byte[] bytes) {
        cache.put(audioName, bytes);
    }

    public void putBytesAsync(String url, byte[] bytes, Callback callback) {
        cache.putByUrlWithCallback(url, bytes, callback);
    }

    /**
     * 获取Audio文件夹中的文件路径
     */
    public String getString(String audioName) {
        return cache.getFilePath(audioName);
    }

    public boolean isClosed() {
        return cache.flush();
    }

    /**
     * 解析缓存文件路径，SD卡可用时返回{@code sdcard/Android/data/packageName/cache/cacheDirName}<br/>
     * 不可用时返回{@code /data/data/packageName/cache/cacheDirName}
     * @param cacheDirName 缓存文件夹
     */
    private File resolveCacheDir(Context context,String cacheDirName) throws NullPointerException {
        String cachePath;
        // External cache storage is used only when it is mounted or non-removable and
        // getExternalCacheDir is non-null; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + cacheDirName);
    }

    private static class SingletonHolder {
        /**
         * Initialised on first access from getInstance, so the instance is built once, lazily,
         * without explicit locking.
         */
        private static CacheManager instance = new CacheManager();
    }

}
