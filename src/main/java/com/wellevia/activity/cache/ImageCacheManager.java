/*
 * Process-wide front for the image disk cache: it creates one DiskCache2 in the "cos_image"
 * directory with a 200 MB limit and a three-day expiry, and forwards key, lookup, save, clear and
 * size calls to it. Before each forwarded call, ensureInitialized rebuilds the DiskCache2 when it
 * is absent or cannot be flushed.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.callback.ImageDownloadListener;
import com.wellevia.activity.manager.SdkConfig;

public class ImageCacheManager {

    public static final int defaultMaxSizeMb = 200;

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in int before widening to long.
     */
    public static final long defaultExpiryMillis = 3 * 24 * 60 * 60 * 1000; // 过期时间为3天

    private static final String cacheDirName = "cos_image";

    DiskCache2 diskCache;

    public static ImageCacheManager getInstance() {
        // The holder class is loaded on the first call, so the instance and its disk cache are
        // created lazily and only once.
        return SingletonHolder.instance;
    }

    private ImageCacheManager() {
        createDiskCache();
    }

    private void createDiskCache() {
        // The app context may still be null here; DiskCache2 then opens no LRU cache and
        // ensureInitialized retries on later calls.
        diskCache = new DiskCache2(SdkConfig.getInstance().getAppContext(), cacheDirName, defaultMaxSizeMb,
                defaultExpiryMillis);
    }

    /**
     * Always reports a miss without reading disk; callback must not be null.
     */
    public void getAsync(String id, String cutRule, ImageDownloadListener callback) {
        ensureInitialized();
        callback.onMiss(cutRule);
    }

    public String getKey(String id) {
        ensureInitialized();

        return diskCache.getKey(id);
    }

    public String getKeyWithRule(String id, String cutRule) {
        ensureInitialized();

        return diskCache.getKeyWithRule(id, cutRule);
    }

    public boolean contains(String id) {
        ensureInitialized();

        return diskCache.contains(id);
    }

    /**
     * Same result as contains.
     */
    public boolean exists(String id) {
        ensureInitialized();

        return diskCache.contains(id);
    }

    public void putWithCallback(String id, String url, byte[] bytes, Callback callback) {
        ensureInitialized();

        diskCache.putWithCallback(id, url, bytes, callback);
    }

    public boolean clear() {
        ensureInitialized();

        return diskCache.clear();
    }

    public long getSize() {
        ensureInitialized();

        return diskCache.size();
    }

    /**
     * A null context at start makes flush return false, so each call recreates the cache until a
     * context is available.
     */
    private void ensureInitialized() {
        if (null == diskCache) {
            createDiskCache();
        } else {
            // A cache that can no longer be flushed (closed) is opened again.
            if (!diskCache.flush()) {
                createDiskCache();
            }
        }
    }

    private static class SingletonHolder {
        /**
         * Built during holder class initialization, which the JVM runs once.
         */
        private static ImageCacheManager instance = new ImageCacheManager();
    }

    public void putBytes(String id, byte[] data) {

    }
}
