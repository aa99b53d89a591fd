/*
 * Prepares emoji panel resources in three stages: download a zip per panel into a cache directory,
 * unzip it into a directory of the same name, then load that directory into EmotionCache through
 * PanelResourceManager. Before each stage a marker is checked. Stage 1 needs the "wp_zip_resource"
 * preference and a non-empty zip. Stage 2 needs the "wp_panel_resource" preference and an existing
 * directory. Stage 3 needs cache entries keyed by CacheKeyUtils. Download and unzip run on
 * ThreadUtils workers, and DownloadCallback and UnzipCallback carry the chain on by calling back
 * into this class. Before any path or preference helper runs, prepareAll, prepareAllAsync or
 * loadAllInMemory must have set the context.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionCache;
import com.wellevia.activity.panel.view.panel.utils.CacheKeyUtils;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * emoji表情资源管理类
 * <p>
 *     1 . 将zip资源放到缓存目录下
 *     2 . 将缓存目录下的zip资源解压缩
 *     3 . 将资源加载到内存中
 * </p>
 */
public class KeyboardResourceManager {
    private static final String LOG_TAG = "KeyBoardResourceManager";
    /**
     * Application context. getResourceDir and every preference check dereference it, so it must be
     * set before the first ensureUnzipped or ensureDownloaded call.
     */
    private Context context;
    private List<EmojiItem> resourceList;
    /**
     * May be null. loadIntoMemory checks it before calling onReady.
     */
    private ResourceCallback listener;
    /**
     * onReady receives the panel name that a successful PanelResourceManager load reports.
     */
    public interface ResourceCallback {
        /** 准备结束回调 */
        void onReady(String panelConfig);
    }

    public KeyboardResourceManager(ResourceCallback resourceCallback) {
        listener = resourceCallback;
    }

    /** 判断表情资源是否解压过 */
    private boolean isPanelResourceSaved(String panelName) {
        // The flag counts only while the unzipped directory still exists.
        SharedPreferences sharedPreferences = context.getSharedPreferences("wp_panel_resource", Context.MODE_PRIVATE);
        // A stored flag is not enough on its own. For example, if the flag for "a" is set but the
        // cache directory "a" has been cleared, this returns false and the panel is unzipped
        // again.
        return sharedPreferences != null && !TextUtils.isEmpty(sharedPreferences.getString(panelName, "")) && new File(getResourceDir(panelName)).isDirectory();
    }

    /** 标记已解压 */
    final void markPanelResourceSaved(String panelName) {
        // commit writes synchronously. The stored value is just the name, and the checks only test
        // that it is non-empty.
        context.getSharedPreferences("wp_panel_resource", Context.MODE_PRIVATE).edit().putString(panelName, panelName).commit();
    }

    /** 标记已下载 */
    final void markZipResourceSaved(String panelName) {
        context.getSharedPreferences("wp_zip_resource", Context.MODE_PRIVATE).edit().putString(panelName, panelName).commit();
    }

    /** 判断表情资源是否下载 */
    private boolean isZipResourceReady(String panelName) {
        SharedPreferences manager = context.getSharedPreferences("wp_zip_resource", Context.MODE_PRIVATE);
        // The zip sits next to the unzip directory: panel "a" uses the file "a.zip" in the same
        // cache folder.
        String zipPath = getResourceDir(panelName + ".zip");
        File file = new File(zipPath);
        // The length check rejects a zero-byte file even when the flag is set.
        return manager != null && !TextUtils.isEmpty(manager.getString(panelName, "")) && file.exists() && file.length() > 0;
    }

    /** 检查指定名称的资源是否已在内存中，未加载则加载 */
    public void ensureInMemory(String panelName, String panelConfig, int pageType) {
        // Unlike ensureUnzipped, this uses the caller's config path and page type instead of the
        // unzip directory and page type 1.
        if (!isInMemory(panelName, pageType)) {
            Logger.d("资源--" + panelName + "  --3.未进行内存处理");
            loadIntoMemory(panelConfig, panelName, pageType);
        } else {
            Logger.d("资源--" + panelName + " --3.已经进行内存处理");
        }
    }

    /**
     * 初始化指定列表
     */
    public void prepareAll(Activity context, List<EmojiItem> itemList) {
        // Stores the application context so the manager does not keep a reference to the Activity.
        this.context = context.getApplicationContext();
        this.resourceList = itemList;
        // Runs on the calling thread and starts at stage 2. No download is attempted here.
        for (int index = 0; index < itemList.size(); ++index) {
            ensureUnzipped(itemList.get(index).name);
        }
    }

    /**
     * 初始化列表
     */
    public void prepareAllAsync(Activity context, final List<EmojiItem> itemList) {
        this.context = context.getApplicationContext();
        this.resourceList = itemList;
        // The whole loop runs on one worker. Each ensureDownloaded call may queue further download
        // or unzip tasks.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < itemList.size(); ++index) {
                    EmojiItem item = itemList.get(index);
                    String panelName = item.name;
                    ensureDownloaded(panelName, item.url);
                }
            }
        });
    }

    /**
     * 将资源加载到内存中
     */
    public void loadAllInMemory(Activity context, List<EmojiItem> itemList) {
        this.context = context.getApplicationContext();
        for (int index = 0; index < itemList.size(); ++index) {
            EmojiItem item = itemList.get(index);
            // Loads each item's path with page type 1 and no isInMemory check, so items already
            // cached are loaded again.
            loadIntoMemory(item.path, item.name, 1);
        }
    }

    /** 资源是否在内存中存在 */
    private boolean isInMemory(String panelName, int pageType) {
        // Both maps are read under the same name-plus-page-type key. An empty emotion list counts
        // as not loaded.
        return null != EmotionCache.resourceMap.get(CacheKeyUtils.getKey(panelName, pageType)) && null != EmotionCache.emotionListMap.get(CacheKeyUtils.getKey(panelName, pageType)) && EmotionCache.emotionListMap.get(CacheKeyUtils.getKey(panelName,
                pageType)).size() > 0;
    }

    /**
     * Stage 2 either unzips a panel that was never flagged or whose directory is gone, or loads
     * the existing directory with page type 1 unless it is already cached.
     */
    final void ensureUnzipped(final String panelName) {
        if (!isPanelResourceSaved(panelName)) {
            Logger.d("资源--" + panelName + " --2.未进行解压处理");
            startUnzip(panelName);
        } else {
            Logger.d("资源--" + panelName + "  --2.已经进行解压处理");
            // In this branch the unzip directory itself serves as the config path for the loader.
            String panelConfig = getResourceDir(panelName);
            if (!isInMemory(panelName, 1)) {
                Logger.d("资源--" + panelName + "  --3.未进行内存处理");
                loadIntoMemory(panelConfig, panelName, 1);
            } else {
                Logger.d("资源--" + panelName + " --3.已经进行内存处理");
            }
        }
    }

    /** 调用底层方法加载该目录下的配置文件*/
    final void loadIntoMemory(final String panelConfig, final String panelName, int pageType) {
        // onFailure and onError only log and do not retry. Only onSuccess reaches the listener.
        PanelResourceManager.load(panelConfig, panelName, pageType, new PanelResourceManager.LoadCallback() {
            @Override
            public void onFailure(String panelName) {
                Logger.d("加载本地文件失败\n" + panelName);
            }

            @Override
            public void onError(String panelName) {
                Logger.d("加载本地文件失败\n" + panelName);
            }

            @Override
            public void onSuccess(String panelName) {
                Logger.d(panelName + "资源文件加载本地文件成功\n");
                if (null != listener) {
                    listener.onReady(panelName);
                }
            }
        });
    }

    private void ensureDownloaded(final String panelName, String downUrl) {
        // When the zip is already valid, this goes straight on to stage 2 on the current thread
        // instead of queuing a task.
        if (!isZipResourceReady(panelName)) {
            Logger.d("资源--" + panelName + " --1.未进行下载处理");
            startDownload(panelName, downUrl);
        } else {
            Logger.d("资源--" + panelName + " --1.已进行下载处理");
            ensureUnzipped(panelName);
        }
    }

    private void startDownload(final String panelName, String panelUrl) {
        String distPath = getResourceDir(panelName + ".zip");
        ThreadUtils.execute(new DownloadTask(this, panelUrl, distPath, panelName));
    }

    private String getResourceDir(String fileName) {
        String path;
        // Uses the internal cache only when external storage is not "mounted" and is removable.
        // Every other case tries the external cache directory and falls back to the internal cache
        // if that is null. For example, with storage mounted and an external cache present, the
        // path is <externalCache>/name.
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            path = this.context.getCacheDir().getPath() + File.separator + fileName;
        } else {
            if (this.context.getExternalCacheDir() != null) {
                path = this.context.getExternalCacheDir().getPath() + File.separator + fileName;
            } else {
                path = this.context.getCacheDir().getPath() + File.separator + fileName;
            }
        }

        return path;
    }

    /**
     * 解压压缩包
     */
    private void startUnzip(final String panelName) {
        // Both paths come from one name, so "a.zip" unpacks into "a", the directory
        // isPanelResourceSaved later checks.
        String zipPath = getResourceDir(panelName + ".zip");
        String unzipDir = getResourceDir(panelName);
        ThreadUtils.execute(new UnzipTask(this, zipPath, unzipDir, panelName));
    }
}
