/*
 * Stores downloaded bytes on disk in a size-limited DiskLruCache2 under the app's cache directory,
 * naming each entry by the md5 of its url plus the url's file extension. Lookup, remove and path
 * methods take urls and hash them through getKey, while putAsync and putWithCallback take keys
 * that are already hashed. Writes and async reads run on background threads through ThreadUtils;
 * SaveTask, GetTask and DirectSaveTask read the package-visible diskLruCache, expiryMillis and
 * cacheDirName and post results to the main thread. When the LRU cache could not be opened, most
 * methods return their empty result, and callback-based puts fall back to a plain file write
 * through saveDirectly.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.callback.ImageDownloadListener;
import com.wellevia.activity.cache.disklrucache.DiskLruCache2;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 磁盘缓存
 */
public class DiskCache2 {
    /**
     * Null when the constructor got no context or opening failed; every method checks this before
     * use.
     */
    protected DiskLruCache2 diskLruCache;

    /**
     * Age limit handed to the entry's getPath and newInputStream when reading.
     */
    long expiryMillis;

    /**
     * Subdirectory name under the chosen cache root, shared by the LRU cache and direct file
     * saves.
     */
    String cacheDirName;

    /**
     * Sizes are in megabytes. If the context is null or opening fails, diskLruCache stays null and
     * every method below takes its empty-result branch. expiryMillis is set only when opening
     * succeeds; cacheDirName always, as saveDirectly writes there without the cache.
     */
    public DiskCache2(Context context, String cacheName, int maxSize, long expiryMillis) {
        this.cacheDirName = cacheName;
        // The size check comes before the context check, so a bad size throws even when there is
        // no context.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        } else if (context == null) {
            return;
        }

        try {
            File directory = getOrCreateDir(context, cacheName);
            this.diskLruCache = DiskLruCache2.open(directory, (int) DeviceAppInfo.getVersionCode(context),
                    maxSize * 1024L * 1024L);
            this.expiryMillis = expiryMillis;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 根据完整网址计算对应的 Key，规则为：对整个 url 进行 md5，并保留文件后缀名
     *
     * @param url 完整网址
     * @return 对应文件的数字签名
     */
    public String getKey(String url) {
        return getKeyWithRule(url, "");
    }

    /**
     * 根据动态网址计算对应的 Key
     *
     * @param url     完整网址
     * @param cutRule 裁切规则的参数字符串
     * @return 对应文件的数字签名
     */
    public String getKeyWithRule(String url, String cutRule) {
        // An empty or null url yields "", which callers such as putAsync treat as invalid.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 去掉参数后的url
        String removeParamUrl;
        // The query is cut only to find the extension; the md5 still covers the full url with its
        // query.
        if (url.contains("?")) {
            removeParamUrl = url.substring(0, url.lastIndexOf("?"));
        } else {
            removeParamUrl = url;
        }

        // With no "/", lastIndexOf gives -1 and the whole string is the file name.
        String fileName = removeParamUrl.substring(removeParamUrl.lastIndexOf("/") + 1);

        Logger.d("FileSystemManager getKey url = " + url + ", key = " + fileName + ", cutRule = " + cutRule);

        String key;
        if (fileName.contains(".")) {
            key = Md5Utils.md5(TextUtils.isEmpty(cutRule) ? url : url + cutRule) + "." + fileName.substring(
                    fileName.lastIndexOf(".") + 1); // 后缀名
        } else {
            key = Md5Utils.md5(TextUtils.isEmpty(cutRule) ? url : url + cutRule);
        }
        Logger.d("FileSystemManager getKey key = " + key);

        return key;
    }

    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // The argument is a url; it is hashed here, so passing an already hashed key would hash it
        // again.
        String diskKey = getKey(key);
        if (diskLruCache == null) {
            return false;
        }
        try {
            return diskLruCache.remove(diskKey);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    public boolean clear() {
        if (diskLruCache == null) {
            // No cache means nothing to clear, so this counts as success.
            return true;
        }
        return diskLruCache.clear();
    }

    public long size() {
        if (diskLruCache == null) {
            return 0;
        }
        // Sums the bytes of every file under the cache directory on disk rather than asking the
        // LRU cache.
        return getFolderSize(diskLruCache.getDirectory());
    }

    public boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // True only when getFilePath returns a non-empty path, i.e. the entry exists, getPath
        // accepts it under expiryMillis, and the file is present.
        return !TextUtils.isEmpty(getFilePath(key));
    }

    public boolean put(String key, byte[] bytes) {
        // With an empty rule this is the same key getKey gives.
        String diskKey = getKeyWithRule(key, "");
        return putAsync(diskKey, bytes);
    }

    /**
     * The key is used as is, not hashed. The result is true once the write is queued; a later
     * write failure is only logged.
     */
    public boolean putAsync(final String key, final byte[] bytes) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (diskLruCache == null) {
            return false;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskLruCache2.Entry editor = diskLruCache.edit(key);
                    if (editor == null) {
                        // With no editor, nothing is written and nothing is reported.
                        return;
                    }

                    OutputStream os = editor.newOutputStream(0);
                    if (os != null) {
                        os.write(bytes, 0, bytes.length);
                        os.flush();
                        IoUtils.closeQuietly(os);

                        // Commit comes after the stream is closed so the entry is finished only
                        // with all bytes written.
                        editor.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        editor.abort();
                    }
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * 复制原文件覆盖目标路径中，根据 url 复制到本地以 url 生成的 key 命名的文件
     *
     * @param url      完整网址
     * @param filePath 本地图片完整路径
     * @return 是否保存成功
     */
    public boolean putFromSourceAsync(String url, final String filePath) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Hashed on the caller thread; the source file is read only later, in the background.
        final String key = getKey(url);
        if (diskLruCache == null) {
            return false;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] array = FileUtils2.readFileBytes(filePath);
                    DiskLruCache2.Entry editor = diskLruCache.edit(key);
                    // An empty source file writes nothing.
                    if (editor == null || array.length == 0) {
                        return;
                    }

                    OutputStream os = editor.newOutputStream(0);
                    if (os != null) {
                        os.write(array, 0, array.length);
                        os.flush();
                        IoUtils.closeQuietly(os);

                        editor.commit();

                        Logger.i("DiskCache save success!");
                    } else {
                        editor.abort();
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

    public boolean flush() {
        if (diskLruCache == null) {
            // Returns false when there is no cache or the flush throws; ImageCacheManager treats
            // false as a reason to reopen.
            return false;
        }
        try {
            diskLruCache.flush();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * 根据key获取磁盘文件参数，不拼接修饰参数
     *
     * @param key 动态网址
     * @return 返回文件路径
     */
    public String getFilePath(final String key) {
        // Returns null for an empty key, no cache, no entry or an IOException, and "" when the
        // entry yields an empty path or the file is missing.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String diskKey = getKey(key);
        if (diskLruCache == null) {
            return null;
        }
        try {
            DiskLruCache2.Entry editor = diskLruCache.get(diskKey);
            if (editor == null) {
                return null;
            }
            String path = editor.getPath(expiryMillis);
            if (TextUtils.isEmpty(path)) {
                // The entry is aborted on an empty path and committed otherwise, so the one
                // obtained here is always closed.
                editor.abort();
            } else {
                editor.commit();
            }
            return !TextUtils.isEmpty(path) && (new File(path).exists()) ? path : "";
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * 获取对应的磁盘目录
     *
     * @param context 上下文
     * @param name    缓存对应名称
     * @return 返回对应的磁盘目录
     */
    File getOrCreateDir(Context context, String name) {
        File file;
        try {
            // A NullPointerException while resolving the directory falls back to the internal
            // cache dir plus the name.
            file = resolveCacheDir(context, name);
        } catch (NullPointerException e) {
            file = new File(context.getCacheDir().getPath() + File.separator + name);
        }

        // 磁盘文件夹不存在，则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private File resolveCacheDir(Context context, String name)
            throws NullPointerException {
        String cachePath;
        // 外部存储已挂载或不可移除时优先使用外部缓存目录，否则使用内部缓存目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            // getExternalCacheDir can return null, e.g. when external storage is unavailable, so
            // the internal cache dir is used then.
            if (file != null) {
                cachePath = file.getPath();
            } else {
                file = context.getCacheDir();
                cachePath = file.getPath();
            }
        } else {
            File file = context.getCacheDir();
            cachePath = file.getPath();
        }

        return new File(cachePath + File.separator + name);
    }

    private long getFolderSize(File dir) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or on error; the exception is caught and
            // the sum so far is returned.
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Subdirectories are added recursively.
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.e("getFolderSize Exception e = " + e.getMessage());
        }
        return size;
    }

    /**
     * 异步获取缓存文件
     *
     * @param key      uri 参数
     * @param cutRule  裁切规则
     * @param listener 下载回调
     */
    public void getAsync(final String key, String cutRule, final ImageDownloadListener listener) {
        if (TextUtils.isEmpty(key)) {
            if (null != listener) {
                // Misses for an empty key or no cache are reported at once on the caller's thread,
                // not on the main thread.
                listener.onMiss(cutRule);
            }
            return;
        }
        if (diskLruCache == null) {
            if (null != listener) {
                listener.onMiss(cutRule);
            }
            return;
        }
        // Otherwise GetTask reads in the background and posts its result to the main thread.
        ThreadUtils.runAsync(new GetTask(this, key, listener, cutRule));
    }

    public void putByUrlWithCallback(String url, byte[] bytes, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (diskLruCache == null) {
            // Without the LRU cache the bytes still reach disk as a plain file in cacheDirName.
            saveDirectly(url, bytes, callback);
            return;
        }
        String key = getKey(url);
        putWithCallback(key, url, bytes, callback);
    }

    /**
     * The key must already be hashed; url is kept for the direct-save fallback and passed to the
     * callback.
     */
    public void putWithCallback(String key, String url, byte[] bytes, Callback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (diskLruCache == null) {
            saveDirectly(url, bytes, callback);
            return;
        }
        ThreadUtils.runAsync(new SaveTask(this, key, url, bytes, callback));
    }

    /**
     * 直接保存 bytes 到本地文件，其 name 为url的 md5 值
     *
     * @param url      用来作为文件的关键参数
     * @param bytes    需写入文件的bytes
     * @param callback 保存成功后的回调
     */
    public void saveDirectly(String url, byte[] bytes, Callback callback) {
        // No check of diskLruCache here; the file is always written directly.
        ThreadUtils.runAsync(new DirectSaveTask(this, url, bytes, callback));
    }
}
