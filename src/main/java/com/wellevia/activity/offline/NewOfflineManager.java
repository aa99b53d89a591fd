/*
 * Fetches a remote list of preload descriptions, keeps the entry whose app id equals the SDK
 * token, and prepares its resources for offline use. initLoad runs on BackgroundExecutor and
 * records that entry's URL in preloadUrl. It then hands the zip list to downloadZips and the image
 * list to downloadPreloadImages, each of which submits its own background task. Zips come through
 * DownloadZipManager and are extracted by OfflineUnzipper into the directory from getZipDirectory.
 * Images and single resources go through downloadAndCacheFile into WebViewCacheManager, and
 * loadLocalFolderFile resolves a resource against an extracted HTML folder before falling back to
 * that same download.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.PreloadResourceData;
import com.wellevia.activity.bean.open.PreloadZipInfo;
import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.offline.callback.OfflineCallback;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;
import com.wellevia.activity.utils.NetUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NewOfflineManager {

    public static final String FILE_PREFIX = "file://";

    private final String loadTypeKey = "loadtype";

    /**
     * Stays empty until initLoad finds an entry whose app id matches the SDK token.
     */
    private String preloadUrl = "";

    private NewOfflineManager() {
    }

    /**
     * The value is written by initLoad's background task, so a caller on another thread sees it
     * only after that task has matched an entry.
     */
    public String getPreloadUrl() {
        return preloadUrl;
    }

    /**
     * True only when the loadtype query value, as read by NetUtils.getUrlParam, is exactly the
     * string "2". Any other value, or none, gives false.
     */
    public boolean isOfflineLoadType(String remoteUrl) {
        String loadTypeValue = NetUtils.getUrlParam(remoteUrl, loadTypeKey);
        return TextUtils.equals("2", loadTypeValue);
    }

    public static NewOfflineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NewOfflineManager INSTANCE = new NewOfflineManager();
    }

    /**
     * Does nothing for a null or empty list, and entries with an empty md5 are skipped. When
     * either local path for an entry cannot be built, the task returns from run(), so the
     * remaining entries are not processed either.
     */
    private void downloadZips(final List<PreloadZipInfo> zipList) {
        if (zipList != null && zipList.size() > 0) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    for (PreloadZipInfo preloadZipInfo : zipList) {
                        Logger.i("downloadZip preloadZipInfo = " + preloadZipInfo);
                        final String zipKeyUrl = preloadZipInfo.getUrl();
                        String md5 = preloadZipInfo.getMd5();
                        if (!TextUtils.isEmpty(md5)) {
                            String zipLocalPath = DownloadZipManager.getInstance().getZipFilePath(SdkConfig.getInstance().getAppContext(), zipKeyUrl);
                            if (TextUtils.isEmpty(zipLocalPath)) {
                                Logger.e("downloadZip zipLocalPath getPath is null.");
                                return;
                            }
                            String zipLocalDir = DownloadZipManager.getInstance().getZipDirectory(SdkConfig.getInstance().getAppContext(), zipKeyUrl);
                            if (TextUtils.isEmpty(zipLocalDir)) {
                                Logger.e("downloadZip zipLocalDir getPath is null.");
                                return;
                            }
                            // costTime stays -1 unless a download is attempted, so the timing
                            // reports below are sent only for real downloads.
                            boolean needDownloadZip = false;
                            long costTime = -1;
                            File zipLocalFile = new File(zipLocalPath);
                            if (!zipLocalFile.exists()) {
                                needDownloadZip = true;
                            } else {
                                // A path that exists but is a directory is not downloaded again.
                                // The digest comparison here is case-sensitive.
                                if (zipLocalFile.exists() && zipLocalFile.isFile() && !TextUtils.equals(Md5Utils.fileMd5(zipLocalFile), md5)) {
                                    needDownloadZip = true;
                                }
                            }
                            String zipLocalPathTemp = zipLocalFile.getAbsolutePath();
                            if (needDownloadZip) {
                                Logger.d("needDownloadZip event ");
                                costTime = System.nanoTime();
                                // downloadZip repeats the md5 check and returns the local path on
                                // success or an empty string on failure. The exists test below
                                // then chooses between unzipping and a failure report.
                                zipLocalPathTemp = DownloadZipManager.getInstance().downloadZip(SdkConfig.getInstance().getAppContext(), zipKeyUrl, preloadZipInfo.getZipUrl(), preloadZipInfo.getMd5());
                            }
                            Logger.d("downloadZip zipLocalPathTemp = " + zipLocalPathTemp);
                            final File zipTempFile = new File(zipLocalPathTemp);
                            if (zipTempFile.exists()) {
                                if (costTime > 0) {
                                    DfgaManager.getInstance().reportActivityPreDownloadZip(zipKeyUrl, System.nanoTime() - costTime, 0, "");
                                }
                                // Extraction also runs when no download was needed, unpacking the
                                // zip already present into zipLocalDir again. The listener only
                                // logs the outcome.
                                OfflineUnzipper.getInstance().unzip(zipLocalPathTemp, zipLocalDir, new OnUnzipListener() {
                                    @Override
                                    public void onUnzipFail(String message) {
                                        Logger.d("downloadZip onUnzipFail. message = " + message);
                                    }

                                    @Override
                                    public void onUnzipSuccess() {
                                        Logger.d("downloadZip onUnzipSuccess.");
                                    }
                                });
                            } else {
                                Logger.e("zipLocalPathTemp don't exist.");
                                if (costTime > 0) {
                                    DfgaManager.getInstance().reportActivityPreDownloadZip(zipKeyUrl, System.nanoTime() - costTime, -502, "download zip url error.");
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Everything runs on a background task. offlineCallback is invoked only when an entry matches
     * the token, and it receives that entry's URL. A failed request, a non-200 status, an empty
     * list or no matching entry all end without calling it.
     */
    public void initLoad(final OfflineCallback offlineCallback) {
        Logger.d("NewOfflineManager initLoad()");
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    String sdkAccelerateFileUrl = DomainManager.getInstance().getBoardMaterialHost() + "/activities/sdk/sdkaccelerate.json";
                    URL dataFileUrl = new URL(sdkAccelerateFileUrl);
                    HttpURLConnection connection = (HttpURLConnection) dataFileUrl.openConnection();
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // The body is read before the status is checked. HttpURLConnection's
                    // getInputStream throws for codes of 400 and above, so those responses end in
                    // the IOException branch. The else branch below only sees other non-200 codes.
                    int code = connection.getResponseCode();
                    Logger.e("NewOfflineManager  [" + sdkAccelerateFileUrl + " request responseCode] code : " + code);

                    // read response content
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    if (code == 200) {
                        // The whole body is parsed as a JSON array of PreloadResourceData through
                        // a Gson TypeToken. A null or empty result skips the loop and is only
                        // logged.
                        List<PreloadResourceData> preloadResourceDataList =
                                JsonUtils.fromJson(stringBuilder.toString(),
                                        new TypeToken<List<PreloadResourceData>>() {
                                        }.getType());
                        if (preloadResourceDataList != null && preloadResourceDataList.size() > 0) {
                            for (PreloadResourceData preloadResourceData : preloadResourceDataList) {
                                Logger.d("NewOfflineManager  preloadResourceData = " + preloadResourceData);
                                // Only the first entry whose app id equals the SDK token is used,
                                // and the loop stops after it.
                                if (TextUtils.equals(SdkConfig.getInstance().getToken(), preloadResourceData.getAppId())) {
                                    preloadUrl = preloadResourceData.getUrl();
                                    // Both calls return as soon as they have queued their tasks,
                                    // so onComplete may run before any zip or image is ready.
                                    downloadZips(preloadResourceData.getZipUrls());
                                    downloadPreloadImages(preloadResourceData.getImageUrl());
                                    if (offlineCallback != null) {
                                        offlineCallback.onComplete(preloadUrl);
                                    }
                                    break;
                                }
                            }
                        }
                        Logger.d("NewOfflineManager request success. preloadResourceDataList = " + preloadResourceDataList);
                    } else {
                        Logger.d("NewOfflineManager init request error. code = " + code + ", stringBuilder = " + stringBuilder.toString());
                    }
                } catch (IOException e) {
                    Logger.d("NewOfflineManager init IOException. e.msg = " + e.getMessage());
                } catch (Exception e) {
                    Logger.d("NewOfflineManager init Exception. e.msg = " + e.getMessage());
                }
            }
        });

    }

    public String loadLocalFolderFile(String preSuffix, String htmlLocalFile, String loadFileUrl) {
        Logger.d("loadLocalFolderFile preSuffix =" + preSuffix + ", htmlLocalFile = " + htmlLocalFile + ", loadFileUrl = " + loadFileUrl);
        if (htmlLocalFile.startsWith(FILE_PREFIX)) {
            int lastIndex = htmlLocalFile.lastIndexOf("/");
            String htmlDirectory = htmlLocalFile.substring(FILE_PREFIX.length(), lastIndex + 1);
            // replace removes every occurrence of preSuffix, not only a leading one. If preSuffix
            // does not occur, the whole URL becomes the relative part.
            String fileSuffix = loadFileUrl.replace(preSuffix, "");
            String localResourcePath = htmlDirectory + File.separator + fileSuffix;
            File findFile = new File(localResourcePath);
            if (findFile.exists() && isInsideDirectory(new File(htmlDirectory), findFile)) {
                Logger.d("loadLocalFolderFile findFile.exists.");
                return findFile.getAbsolutePath();
            } else {
                return downloadAndCacheFile(loadFileUrl);
            }
        }
        return downloadAndCacheFile(loadFileUrl);
    }

    /**
     * Compares canonical paths, so ../ segments and symbolic links are resolved before the prefix
     * test. The added separator keeps a sibling such as /data/x2/a from passing for base /data/x,
     * and the base directory itself also fails. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocking fetch that holds the whole body in memory and hands it to
     * WebViewCacheManager.cacheBytes. It returns the path given back, or an empty string after a
     * malformed URL or an I/O failure. Other exceptions are not caught here.
     */
    public String downloadAndCacheFile(String remoteUrl) {
        Logger.d("downloadAndCacheFile start.");
        String localPath = "";
        InputStream inputStream = null;
        try {
            URL url = new URL(remoteUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            inputStream = conn.getInputStream();
            byte[] data = IoUtils.readStreamFully(inputStream);
            localPath = WebViewCacheManager.getInstance().cacheBytes(remoteUrl, data);
            Logger.d("downloadAndCacheFile remoteUrl = " + remoteUrl + ", localPath = " + localPath);
        } catch (MalformedURLException e) {
            Logger.e("downloadAndCacheFile MalformedURLException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        } catch (IOException e) {
            Logger.e("downloadAndCacheFile IOException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return localPath;
    }

    /**
     * One task fetches, in order, each non-empty URL that WebViewCacheManager has no cache path
     * for, and reports each fetch's duration with success when a local path comes back.
     */
    private void downloadPreloadImages(final List<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    for (String imgUrl : imageUrls) {
                        Logger.e("downloadPreloadImg url = " + imgUrl);
                        if (!TextUtils.isEmpty(imgUrl) &&
                                TextUtils.isEmpty(WebViewCacheManager.getInstance().getCachePath(imgUrl))) {
                            long downloadResCostTime = System.nanoTime();
                            String downloadResourceLocalPath = downloadAndCacheFile(imgUrl);
                            if (!TextUtils.isEmpty(downloadResourceLocalPath)) {
                                DfgaManager.getInstance().reportActivityPreDownloadResource(imgUrl, System.nanoTime() - downloadResCostTime, 0, "");
                            } else {
                                DfgaManager.getInstance().reportActivityPreDownloadResource(imgUrl, System.nanoTime() - downloadResCostTime, -502, "download preload img fail.");
                            }
                        }
                    }
                }
            });

        }
    }

    private void runAsync(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    /**
     * The callback runs on the background task and receives an empty string when the download
     * failed.
     */
    public void downloadAndCacheFileAsync(final String assetResourceUrl, final OfflineCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String localPath = downloadAndCacheFile(assetResourceUrl);
                if (callback != null) {
                    callback.onComplete(localPath);
                }
            }
        });
    }
}
