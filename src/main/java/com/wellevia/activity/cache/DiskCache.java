/*
 * Stores and reads byte arrays in a DiskLruCache kept in a named cache directory, keyed by the MD5
 * hash of the caller's key. If opening fails the field stays null; the other methods check for
 * that and return false, null or 0, and isClosed returns true. put and get both obtain an entry
 * through diskLruCache.a(key) and use slot 0, while contains and get(key, true) are answered by a
 * full read.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;

import com.wellevia.activity.cache.disklrucache.DiskLruCache;
import com.wellevia.activity.utils.CommonUtils;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基于 DiskLruCache 的磁盘缓存封装类
 */
public class DiskCache implements Cache {
    protected DiskLruCache diskLruCache;
    private long expireTime;

    public DiskCache(Context context, String cacheDirName, int diskCacheSize,
                     long expireTime) {
        if (diskCacheSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }
        // Size is in MB: 10 becomes 10 × 1048576 = 10,485,760 bytes; the version code is narrowed
        // to int.
        try {
            File cacheDir = getDirectory(context,cacheDirName);
            // diskCacheSize 单位为 MB
            diskLruCache = DiskLruCache.open(cacheDir,
                    (int)DeviceAppInfo.getVersionCode(context),
                    1, diskCacheSize * 1048576L);
            // Assigned only after a successful open; get passes it to the entry read.
            this.expireTime = expireTime;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 解析缓存文件路径，SD卡可用时返回{@code sdcard/Android/data/packageName/cache/cacheDirName}<br/>
     * 不可用时返回{@code /data/data/packageName/cache/cacheDirName}
     * @param cacheDirName 缓存文件夹
     */
    private File getCacheDir(Context context,String cacheDirName) throws NullPointerException {
        String cachePath;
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

    public boolean isClosed() {
        return diskLruCache == null || diskLruCache.isClosed();
    }

    @Override
    public boolean clear() {
        if (diskLruCache == null) return false;
        // Any exception here, not only IOException, is logged and reported as false.
        try {
            diskLruCache.c();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public long size() {
        if (diskLruCache == null) {
            return 0;
        } else {
            // Summed from file lengths on disk by folderSize, not asked of DiskLruCache.
            return folderSize(diskLruCache.getDirectory());
        }
    }

    private File getDirectory(Context context,String cacheDirName) {
        File file;
        try {
            file = getCacheDir(context,cacheDirName);
        } catch (NullPointerException e) {
            file = new File(context.getCacheDir().getPath() + File.separator + cacheDirName);
        }
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }


    @Override
    public boolean put(String key, byte[] value) {
        // Checked on the raw key before hashing, so an empty key throws even when the cache never
        // opened.
        CommonUtils.checkNotEmpty(key, "key is null or empty.");
        // Each method hashes the raw key the same way, so one raw key always reaches one entry.
        key = Md5Utils.md5(key);
        if (diskLruCache == null) return false;
        try {
            DiskLruCache.c editor = diskLruCache.a(key);
            if (editor == null) {
                return false;
            }
            OutputStream outputStream = editor.c(0);
            if (outputStream != null) {
                // A null value throws NullPointerException, which the IOException handler does not
                // catch.
                outputStream.write(value, 0, value.length);
                outputStream.flush();
                IoUtils.closeQuietly(outputStream);
                editor.c();
                Logger.i("DiskCache save success!");
                return true;
            }
            // Reached when slot 0 gave no stream: editor.a() runs and false is returned.
            editor.a();
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean remove(String key) {
        CommonUtils.checkNotEmpty(key, "key is null or empty.");
        key = Md5Utils.md5(key);
        if (diskLruCache == null) return false;
        try {
            return diskLruCache.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] get(String key, boolean onlyCheckHas) {
        CommonUtils.checkNotEmpty(key, "key is null or empty.");
        if (onlyCheckHas) {
            // Placed before hashing because contains passes the raw key back into get(key, false);
            // hashing first would hash twice. An empty array marks presence, null absence.
            return contains(key) ? new byte[0] : null;
        }
        key = Md5Utils.md5(key);

        if (diskLruCache == null) return null;
        try {
            DiskLruCache.c cache = diskLruCache.a(key);
            if (cache == null) return null;

            // A null stream leads to cache.a() and a null result.
            InputStream inputStream = cache.a(0, expireTime);
            if (inputStream != null) {
                byte[] data = IoUtils.readStreamFully(inputStream);
                IoUtils.closeQuietly(inputStream);
                cache.c();
                Logger.i("DiskCache get success!");
                return data;
            } else {
                cache.a();
            }
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    @Override
    public boolean contains(String key) {
        CommonUtils.checkNotEmpty(key, "key is null or empty.");
        // A hit costs a full read, and a stored empty array still counts as present.
        return get(key, false) != null;
    }

    private long folderSize(File dir) {
        long dirSize = 0;
        try {
            // listFiles yields null for a non-directory or on I/O error; the NullPointerException
            // is caught and the sum so far returned. Files of 100 and 50 bytes plus a subfolder
            // holding 25 give 175.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    //递归调用
                    dirSize += folderSize(files[i]);
                } else {
                    //累加值
                    dirSize += files[i].length();
                }
            }
        } catch (Exception e) {
            Logger.d("getFolderSize e = " + e.getMessage());
        }
        return dirSize;
    }

}
