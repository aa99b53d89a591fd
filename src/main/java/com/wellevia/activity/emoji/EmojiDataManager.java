/*
 * Keeps one process-wide record of emoji archive packs. For each entry of the supplied zip list,
 * it decides from a stored version and an unpacked directory whether the pack is current;
 * otherwise it downloads the pack, verifies it by MD5 and unzips it through background tasks.
 * Control runs from DownloadTask to DownloadListener to UnzipListener to VersionSaveTask, and each
 * outcome goes to the shared callback and into zipStatus, keyed by zipName. A per-batch
 * AtomicInteger counts finished entries, skipped ones included, and the downloading flag stays set
 * until that count equals the list size. checkoutLocalEmojiData does nothing until a non-null
 * callback has been stored, so setDataInfoAndDownload has to run first.
 */
package com.wellevia.activity.emoji;

import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.offline.OfflineFileDownloader;
import com.wellevia.activity.offline.OfflineUnzipper;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;
import com.wellevia.activity.thread.TaskExecutor;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带表情输入组件的数据管理器
 */
public class EmojiDataManager {
    /**
     * Subdirectory under the storage root that holds both the downloaded archives and their
     * unpacked directories.
     */
    private static final String EMOJI_DIR_NAME = "emoji";

    /**
     * Values kept in zipStatus per zipName; STATUS_READY is the only one checkoutLocalEmojiData
     * reacts to.
     */
    public static final int STATUS_READY = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_UNZIPPING = 2;
    public static final int STATUS_EXCEPTION = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_UNZIP_FAILED = 4;

    private EmojiDataManager() {
    }

    public static EmojiDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Receives ready and failed items; volatile so a replacement made by setDataInfoAndDownload or
     * checkoutLocalEmojiData is seen by DownloadTask and the listeners.
     */
    volatile EmojiDataCallback callback;
    /**
     * True from the start of a batch until onTaskFinished has counted every entry;
     * checkoutLocalEmojiData starts a new batch only while it is false.
     */
    private volatile boolean downloading = false;
    /**
     * Latest status per zipName, written by needDownloadEmoji and by each task or listener
     * outcome; entries are never removed.
     */
    volatile HashMap<String, Integer> zipStatus = new HashMap<>();
    /**
     * Zip list from the last setDataInfoAndDownload call, read by getEmojiList and
     * checkoutLocalEmojiData.
     */
    private ZipListInfo dataInfo = null;

    /**
     * Builds one item per list entry in list order, and a null entry becomes an empty EmojiItem so
     * positions still match the list. Returns an empty list when no data was set. The local path
     * points at the unpacked directory whether or not it exists yet.
     */
    public List<EmojiItem> getEmojiList() {
        ArrayList<EmojiItem> list = new ArrayList<>();
        if (null != dataInfo && null != dataInfo.zips && dataInfo.zips.size() > 0) {
            for (Iterator<ZipListInfo.ZipInfo> iterator = dataInfo.zips.iterator(); iterator.hasNext();) {
                ZipListInfo.ZipInfo detail = iterator.next();
                if (null != detail) {
                    list.add(new EmojiItem(detail.url, detail.defaultImageUrl,
                            detail.version, detail.zipName, getEmojiFile(detail.zipName).getAbsolutePath()));
                }else{
                    list.add(new EmojiItem( ));
                }
            }
        }
        return list;
    }

    /**
     * Derives the archive file name from the download URL: it drops everything from the last '?',
     * keeps the text after the last '/', and appends .zip if that suffix is missing. For example
     * ".../res/pack1?v=2" becomes "pack1" and then "pack1.zip", while a name already ending in
     * .zip is kept as is.
     */
    final String getZipFileName(String url) {
        Logger.d(" EmojiDataManager getZipFileName url = " + url);
        if (url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }
        String zipFileName = url.substring(url.lastIndexOf("/") + 1);
        if (!zipFileName.endsWith(".zip")) {
            zipFileName = zipFileName + ".zip";
        }
        Logger.d(" EmojiDataManager getZipFileName zipName = " + zipFileName);
        return zipFileName;
    }

    /**
     * Path of a pack's unpacked directory, named by zipName rather than by the archive name taken
     * from the URL.
     */
    public File getEmojiFile(String fileName) {
        return new File(getStorageRoot() + File.separator + EMOJI_DIR_NAME + File.separator + fileName);
    }

    public File getEmojiDir() {
        return new File(getStorageRoot() + File.separator + EMOJI_DIR_NAME);
    }

    /**
     * Replaces the callback and the zip list, then starts a batch at once, even if one is already
     * running.
     */
    public void setDataInfoAndDownload(ZipListInfo emojiDataInfo, EmojiDataCallback callback) {
        Logger.d(" downloadEmojiData emojiDataInfo = " + emojiDataInfo + ", callback = " + callback);
        this.callback = callback;
        this.dataInfo = emojiDataInfo;
        downloadEmojiData(emojiDataInfo);
    }

    /**
     * Replays STATUS_READY items to the given callback, then starts a fresh batch only if none is
     * running. The callback is replaced only when one is already stored, so the very first call
     * does nothing.
     */
    public void checkoutLocalEmojiData(EmojiDataCallback callback) {
        Logger.d(" checkoutLocalEmojiData   callback = " + callback + ", mEmojiDataInfo = " + dataInfo);
        if (this.callback != null) {
            this.callback = callback;
            if (null != dataInfo && null != dataInfo.zips && dataInfo.zips.size() > 0) {
                for (Iterator<ZipListInfo.ZipInfo> iterator = dataInfo.zips.iterator(); iterator.hasNext();) {
                    ZipListInfo.ZipInfo detail = iterator.next();
                    Logger.d(" checkoutLocalEmojiData  for  detail = " + detail);
                    if (null != detail) {
                        if (zipStatus.get(detail.zipName) != null) {
                            Logger.d(" checkoutLocalEmojiData  for  zipStatusHashMap.get(detail.zipName) = "
                                    + zipStatus.get(detail.zipName) + ", detail.zipName = " + detail.zipName);
                            // Entries still downloading or failed are not reported here; the batch
                            // started below reports them.
                            if (zipStatus.get(detail.zipName) == STATUS_READY) {
                                this.callback.onItemReady(toEmojiItem(detail));
                            }
                        }
                    }
                }
                Logger.d(" checkoutLocalEmojiData   mIsDownloading = " + downloading);
                if (!downloading) {
                    downloadEmojiData(this.dataInfo);
                }
            }
        }
    }

    /**
     * 下载并解压数据资源
     *
     * @param emojiDataInfo 表情相关数据资源配置信息
     */
    private void downloadEmojiData(ZipListInfo emojiDataInfo) {
        Logger.d(" EmojiDataManager downloadEmojiData.");
        if (null == emojiDataInfo || null == emojiDataInfo.zips || emojiDataInfo.zips.size() <= 0) {
            return;
        }
        Logger.d(" EmojiDataManager emojiDataInfo . List.size() = " + emojiDataInfo.zips.size());
        // One counter per batch, shared by all of its tasks, so onTaskFinished can tell when every
        // entry of this list has finished.
        AtomicInteger timeInteger = new AtomicInteger(0);
        downloading = true;
        for (int i = 0; i < emojiDataInfo.zips.size(); i++) {
            ZipListInfo.ZipInfo detail = emojiDataInfo.zips.get(i);
            Logger.d(" EmojiDataManager detail = " + detail);
            // Null, unnamed or already current entries are reported ready at once and counted as
            // finished without starting a task. For example, with three entries of which one is
            // current, the counter reaches 1 here, and the two tasks bring it to 3, which clears
            // downloading.
            if (null == detail || TextUtils.isEmpty(detail.zipName) || !needDownloadEmoji(detail, i)) {
                if (callback != null) {
                    callback.onItemReady(null == detail ? new EmojiItem() : toEmojiItem(detail));
                }
                onTaskFinished(timeInteger, emojiDataInfo.zips.size());
                continue;
            }
            // Each remaining entry downloads in its own task; needDownloadEmoji has already marked
            // it STATUS_DOWNLOADING.
            TaskExecutor.execute(new DownloadTask(this, detail, timeInteger, emojiDataInfo));
        }
    }

    /**
     * Builds the item handed to callbacks; detail must not be null, since its fields are read
     * directly.
     */
    public EmojiItem toEmojiItem( ZipListInfo.ZipInfo detail) {

        return new EmojiItem(detail.url, detail.defaultImageUrl, detail.version, detail.zipName
                , getEmojiFile(detail.zipName).getAbsolutePath());
    }

    /**
     * One download for one entry; carries the batch counter and list so the listeners can count
     * completion against the list size.
     */
    class DownloadTask implements Runnable {

        private final EmojiDataManager manager;
        private final ZipListInfo.ZipInfo detail;
        final AtomicInteger counter;
        private final ZipListInfo emojiDataInfo;

        DownloadTask(EmojiDataManager emojiDataManager, ZipListInfo.ZipInfo dataDetail, AtomicInteger counter,
                     ZipListInfo emojiDataInfo) {
            manager = emojiDataManager;
            detail = dataDetail;
            this.counter = counter;
            this.emojiDataInfo = emojiDataInfo;
        }

        @Override
        public void run() {
            try {
                // The archive goes into the emoji directory under a name taken from the URL,
                // separate from the zipName directory it is unpacked into.
                String zipNamePath = manager.getEmojiDir() + File.separator + manager.getZipFileName(detail.url);
                Logger.d(" EmojiDataManager zipNamePath = " + zipNamePath);
                // The download is checked against zipFileMD5 and reports to DownloadListener,
                // which continues the chain.
                OfflineFileDownloader
                        .getInstance()
                        .downloadFile(detail.url, zipNamePath, detail.zipFileMD5,
                                new DownloadListener(this, zipNamePath));
            } catch (Exception e) {
                // A failure while starting the download still counts as a finished item, so the
                // batch can complete.
                if (manager.callback != null) {
                    manager.callback.onItemFailed(manager.toEmojiItem(detail), e.getMessage());
                }
                Logger.e(" EmojiDataManager Exception. e = " + e.getMessage());
                manager.zipStatus.put(detail.zipName, STATUS_EXCEPTION);
                onTaskFinished(counter, emojiDataInfo.zips.size());
            }
        }

    }

    /**
     * Handles the download outcome and holds the archive path, so the unzip step and the later
     * delete work on the same file.
     */
    class DownloadListener implements OnDownloadListener {

        final DownloadTask task;
        final String zipNamePath;

        DownloadListener(DownloadTask task, String zipNamePath) {
            this.task = task;
            this.zipNamePath = zipNamePath;
        }

        /**
         * A failed download is reported, marked STATUS_DOWNLOAD_FAILED and still counted toward
         * the batch total.
         */
        @Override
        public void onDownLoadFail(String message) {
            if (task.manager.callback != null) {
                task.manager.callback.onItemFailed(task.manager.toEmojiItem(task.detail), message);
            }
            task.manager.zipStatus.put(task.detail.zipName, STATUS_DOWNLOAD_FAILED);
            Logger.e(" EmojiDataManager onDownLoadFail. message = " + message + ", detail.url = " + task.detail.url);
            onTaskFinished(task.counter, task.emojiDataInfo.zips.size());
        }



        @Override
        public void onDownLoadProgress(double percent) {

        }

        /**
         * Unpacks into emojiDir/zipName, the path that getEmojiFile and isEmojiUnzipped use, so
         * later checks find it.
         */
        @Override
        public void onDownLoadSuccess() {
            Logger.d(" EmojiDataManager onDownLoadSuccess. detail.url = " + task.detail.url);
            String unzipDir = task.manager.getEmojiDir() + File.separator + task.detail.zipName;
            Logger.d(" EmojiDataManager unzipDir = " + unzipDir);
            OfflineUnzipper.getInstance().unzip(zipNamePath, unzipDir, new UnzipListener(this));
        }

    }

    class UnzipListener implements OnUnzipListener {

        final DownloadListener downloadListener;

        UnzipListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        /**
         * Leaves the stored version untouched, so needDownloadEmoji will try this pack again in a
         * later batch.
         */
        @Override
        public void onUnzipFail(String message) {
            DownloadTask task = downloadListener.task;
            if (task.manager.callback != null) {
                task.manager.callback.onItemFailed(task.manager.toEmojiItem(task.detail), message);
            }
            task.manager.zipStatus.put(task.detail.zipName, STATUS_UNZIP_FAILED);
            Logger.e(" EmojiDataManager onUnzipFail. message = " + message + ", zipNamePath = "
                    + downloadListener.zipNamePath);
            onTaskFinished(task.counter, task.emojiDataInfo.zips.size());
        }

        /**
         * Status becomes STATUS_READY before the batch count advances. The version is saved only
         * here, so a pack counts as current only after it has been fully unpacked. The archive is
         * deleted last because only the unpacked directory is kept.
         */
        @Override
        public void onUnzipSuccess() {
            DownloadTask task = downloadListener.task;
            if (task.manager.callback != null) {
                task.manager.callback.onItemReady(task.manager.toEmojiItem(task.detail));
            }
            task.manager.zipStatus.put(task.detail.zipName, STATUS_READY);
            ThreadUtils.execute(new VersionSaveTask(this));
            onTaskFinished(task.counter, task.emojiDataInfo.zips.size());
            FileUtils2.deleteFileOrDirectory(new File(downloadListener.zipNamePath));
            Logger.d(" EmojiDataManager onUnzipSuccess. zipNamePath = " + downloadListener.zipNamePath);
        }

    }

    /**
     * Writes zipName to version into shared preferences off the calling thread; needDownloadEmoji
     * compares against this value.
     */
    class VersionSaveTask implements Runnable {
        final UnzipListener unzipListener;

        VersionSaveTask(UnzipListener unzipListener) {
            this.unzipListener = unzipListener;
        }

        @Override
        public void run() {
            SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).putInt(
                    unzipListener.downloadListener.task.detail.zipName,
                    unzipListener.downloadListener.task.detail.version);
        }
    }

    /**
     * Receives ready and failed items; each item's local path points at the pack's unpacked
     * directory.
     */
    public interface EmojiDataCallback {
        void onItemReady(EmojiItem emojiItem);

        void onItemFailed(EmojiItem emojiItem, String errorMsg);
    }

    /**
     * Counts one finished entry; when the count reaches length, for example 3 of 3, the batch is
     * over and downloading is cleared.
     */
    private void onTaskFinished(AtomicInteger complete, int length) {
        complete.incrementAndGet();
        Logger.d(" incrementAndCheckAll   timeInteger.get() = " + complete.get() + ", length = " + length);
        if (complete.get() == length) {
            downloading = false;
        }
    }

    /**
     * Returns false, marking STATUS_READY, only when the stored version is positive, at least the
     * offered version, and the unpacked directory exists. For example, stored 3 against offered 2
     * with the directory present skips the pack, while stored 3 with the directory deleted
     * downloads it again. Any other named entry is marked STATUS_DOWNLOADING and returns true.
     */
    private boolean needDownloadEmoji(ZipListInfo.ZipInfo detail, int index) {
        if (null != detail && !TextUtils.isEmpty(detail.zipName)) {
            int localVersion = SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).getInt(
                    detail.zipName);
            Logger.d(" EmojiDataManager needDownloadEmoji localVersion = " + localVersion
                    + ", dataDetail.version = " + detail.version);
            if (localVersion > 0 && localVersion >= detail.version && isEmojiUnzipped(detail.zipName)) {
                zipStatus.put(detail.zipName, STATUS_READY);
                return false;
            }
            zipStatus.put(detail.zipName, STATUS_DOWNLOADING);
        }
        return true;
    }

    private boolean isEmojiUnzipped(String emojiName) {
        File dir = new File(getEmojiDir() + File.separator + emojiName);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Uses the app's external files directory when external storage is mounted or not removable,
     * otherwise the internal files directory.
     */
    private String getStorageRoot() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            path = SdkConfig.getInstance().getAppContext().getExternalFilesDir(null).getPath();
        } else {
            path = SdkConfig.getInstance().getAppContext().getFilesDir().getPath();
        }

        return path;
    }

    /**
     * Holder class, so the single instance is created on the first call to getInstance.
     */
    private static class SingletonHolder {
        private static final EmojiDataManager instance = new EmojiDataManager();
    }
}
