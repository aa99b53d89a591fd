/*
 * Stores web content on disk as files named by the MD5 of their URL, using one DiskLruCache2
 * opened in a "webViewCache" directory with a 200 MB limit and the app version code. Each public
 * method reads the cache field into a local and treats a null cache (the open failed) as empty, so
 * lookups answer null or false. Writes go through an entry from edit that is then committed or
 * aborted. When there is no cache or no entry, cacheBytes falls back to a plain file in the same
 * directory, written under a temp name and then renamed. Lookups ask the entry for its path with a
 * seven-day age.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.disklrucache.DiskLruCache2;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WebViewCacheManager {

    // disk cache
    private DiskLruCache2 diskCache = null;
    // cache timeout, default 7 days.
    private final long maxAgeMillis = 7 * 24 * 60 * 60 * 1000L; // 604800000

    /**
     * Resolves the cache directory, using the internal cache dir when building the preferred path
     * throws a NullPointerException. It creates the directory when it is missing but ignores the
     * result of mkdirs, so the returned directory may still not exist.
     */
    private File getWebViewCacheDir(Context context) {
        File dir;

        try {
            dir = buildCacheDir(context, "webViewCache");
        } catch (NullPointerException e) {
            dir = new File(context.getCacheDir().getPath() + File.separator + "webViewCache");
        }

        // create file
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    // singleton instance.
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which is the first getInstance call; class
         * initialization runs it once.
         */
        private static WebViewCacheManager instance = new WebViewCacheManager();
    }

    /**
     * 获取单例的缓存管理器对象
     */
    public static WebViewCacheManager getInstance() {
        return WebViewCacheManager.SingletonHolder.instance;
    }

    /**
     * 缓存是否已关闭，未初始化时视为已关闭。
     */
    public boolean isClosed() {
        // Reading the field once means the null check and the call use the same value.
        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return true;
        }

        return cache.isClosed();
    }

    /**
     * 删除指定KEY的缓存。
     * @param url 缓存Key
     */
    public boolean remove(String url) {

        // Returns what DiskLruCache2.remove reports. Any exception is logged and reported as
        // false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = toCacheKey(url);
        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return false;
        }

        try {
            return cache.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * Private Constructor.
     */
    private WebViewCacheManager() {
        // Needs SdkConfig to hold an app context before the first getInstance call. Only
        // IOException is caught, and then diskCache stays null. The size limit is 200 * 1024 *
        // 1024 = 209715200 bytes.
        try {
            Context context = SdkConfig.getInstance().getAppContext();
            diskCache = DiskLruCache2.open(getWebViewCacheDir(context), (int) DeviceAppInfo.getVersionCode(context), 200 * 1024 * 1024); //200MB
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
    }

    /**
     * 获取指定KEY节点文件路径。
     * @param url 缓存节点Key
     * @return 缓存文件全路径，如果为空，说明没有该文件或文件已失效。
     */
    public String getCachePath(String url) {

        // Returns null for an empty url, no cache, no entry or an IOException. Returns "" when the
        // entry gives no path or its file is gone. Otherwise it returns the full file path.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = toCacheKey(url);
        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return null;
        }

        try {
            // The entry from get is always finished afterwards, aborted when it has no path and
            // committed when it has one.
            DiskLruCache2.Entry entry = cache.get(key);
            if (entry == null) {
                return null;
            }

            // 604800000 ms is 7 * 24 * 60 * 60 * 1000, seven days, the same value as maxAgeMillis.
            String path = entry.getPath(604800000);
            if (TextUtils.isEmpty(path)) {
                entry.abort();
            } else {
                entry.commit();
            }

            // A path whose file was deleted gives "", which isCached reads as not cached.
            if(path != null && new File(path).exists()) {
                return path;
            }
            return "";
        } catch (IOException e) {
            Logger.e(e.getMessage());
            return null;
        }
    }

    /**
     * 将URL地址转换成Md5 key
     */
    private String toCacheKey(String url) {
        // Callers already reject empty URLs, so in practice the "" branch is not reached from
        // them.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String key = Md5Utils.md5(url);
        Logger.d("FileSystemManager getKey key = " + key + ", url = " + url);
        return key;
    }

    // 为指定子目录建立缓存目录路径
    private File buildCacheDir(Context context, String sub) throws NullPointerException {

        String cachePath;
        // 如果SD存在且可用，使用外部存储路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir() != null ?
                    context.getExternalCacheDir().getPath() :
                    context.getCacheDir().getPath();

        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + sub);
    }

    /*
        *返回webview缓存大小
        *@return 文件夹大小，单位byte
        */
    public long getCacheSize() {

        // Gives 0 with no cache. Otherwise it sums every file under the cache directory
        // recursively, including fallback files that writeFile put in the same directory.
        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return 0L;
        }

        File file = cache.getDirectory();

        return getFolderSize(file);

    }

    /**
     * 缓存二进制流
     */
    public String cacheBytes(String url, byte[] content) {

        // Returns the local file path, or "" for an empty url or a failed fallback write.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String key = toCacheKey(url);
        DiskLruCache2 cache = diskCache;

        if (cache == null) {
            return writeFile(key, content);
        }

        try {
            // When edit gives no entry, the bytes are still kept as a plain file.
            DiskLruCache2.Entry entry = cache.edit(key);
            if (entry == null) {
                return writeFile(key, content);
            }

            // Index 0 is the single value stored per key.
            OutputStream os = entry.newOutputStream(0);
            if (os != null) {
                // 写入byte
                os.write(content, 0, content.length);
                os.flush();
                IoUtils.closeQuietly(os);
                // 提交
                entry.commit();
                Logger.i("DiskCache save success!");
                // return local path.
                return diskCache.getDirectory().getAbsolutePath() + File.separator+key;
            } else {
                //没有拿到写入流的句柄，直接写一个临时文件
                String cacheDir = writeFile(key, content);
                // 取消
                entry.abort();
                return cacheDir;
            }

        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
            return writeFile(key, content);
        }
    }

    /**
     * 将文本内容写入缓存中
     * @param url   存储数据匹配节点
     * @param content  缓存文本内容
     * @return 是否缓存成功
     */
    public boolean cacheString(String url, String content) {

        // Unlike cacheBytes, this method has no file fallback. A missing cache, a missing entry or
        // a null stream all give false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String key = toCacheKey(url);
        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return false;
        }

        try {
            byte[] contentBytes = content.getBytes("UTF-8");
            DiskLruCache2.Entry entry = cache.edit(key);
            if (entry == null || contentBytes.length == 0) {
                return false;
            }

            OutputStream os = entry.newOutputStream(0);
            if (os != null) {
                // 写入byte
                os.write(contentBytes, 0, contentBytes.length);
                os.flush();
                IoUtils.closeQuietly(os);
                // 提交
                entry.commit();
                Logger.i("WebViewProxyCacheManager : DiskCache save success!");
                return true;
            } else {
                entry.abort();
            }

        } catch (Exception e) {
            // Also catches UnsupportedEncodingException from getBytes.
            Logger.e(e.getMessage());
        }

        return false;
    }

    /**
     * 判断指定KEY是否有该缓存
     */
    public boolean isCached(String key) {

        // The argument goes to getCachePath, which hashes it, so callers pass the URL itself. The
        // check also commits or aborts the entry as getCachePath does.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String content = getCachePath(key);
        return !TextUtils.isEmpty(content);
    }

    /**
     * 清空所有缓存
     */
    public boolean clear() {

        DiskLruCache2 cache = diskCache;
        if (cache == null) {
            return false;
        }

        try {
            // Returns true only when delete completes without throwing.
            cache.delete();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Recurses into subdirectories. Example: files of 10 and 20 bytes plus a subfolder holding 5
     * bytes give 35. If listFiles returns null, the exception is logged and the sum so far is
     * returned.
     */
    private long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                //如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.e("getFolderSize Exception e = " + e.getMessage());
        }
        return size;
    }

    /**
     * Writes to "<name>.temp" and then renames it to "<name>", so a partly written file never has
     * the final name. Returns the final path, or "" on IOException.
     */
    private String writeFile(String fileName, byte[] contents) {

        File rootDir = getWebViewCacheDir(SdkConfig.getInstance().getAppContext());
        // Gets the file from the cache directory.
        String dirPath = rootDir.getAbsolutePath();

        File tempFile = new File(dirPath, fileName+".temp");
        try {
            FileOutputStream outStream = new FileOutputStream(tempFile);
            // 写入byte
            outStream.write(contents, 0, contents.length);
            outStream.flush();
            IoUtils.closeQuietly(outStream);
            tempFile.renameTo(new File(dirPath, fileName));
            return dirPath + File.separator + fileName;
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }

        return "";
    }

}
