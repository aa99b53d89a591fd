/*
 * Builds cache locations for downloaded zip packages and fetches a zip over HTTP, checking it
 * against an expected md5. Both path methods use the external cache directory when external
 * storage is mounted or not removable, and the internal cache otherwise. They name entries by the
 * Md5Utils.md5 digest of a key URL. downloadZip uses getZipFilePath as its target and skips the
 * network when the file already there has the expected md5. Otherwise it streams the body to that
 * file and returns the path only if the new digest matches.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.utils.FileSizeFormatter;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadZipManager {

    private static final String TAG = "DownloadZipManager";

    private final String FOLDER_NAME = "activityOfflineFolder";

    private final String ZIP_SUFFIX = ".zip";

    public static DownloadZipManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns <cache>/activityOfflineFolder/<md5 of keyUrl>.zip, or an empty string when context
     * is null or the chosen cache directory is unavailable. It only builds the string and creates
     * no directories, so the same keyUrl under the same storage state names the same file across
     * calls.
     */
    public String getZipFilePath(Context context, String keyUrl) {
        String fkey = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context == null || context.getExternalCacheDir() == null) {
                return fkey;
            }
            fkey = context.getExternalCacheDir().getPath() + File.separator + FOLDER_NAME + File.separator +
                    Md5Utils.md5(keyUrl) + ZIP_SUFFIX;
        } else {
            if (context == null || context.getCacheDir() == null) {
                return fkey;
            }
            fkey = context.getCacheDir().getPath() + File.separator + FOLDER_NAME + File.separator + Md5Utils.md5
                    (keyUrl) + ZIP_SUFFIX;
        }
        return fkey;
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder, which gives one lazily
     * built instance without explicit locking.
     */
    private static class InstanceHolder {
        private static final DownloadZipManager INSTANCE = new DownloadZipManager();
    }

    private DownloadZipManager() {
    }

    /**
     * Downloads the zip unless a local file with the expected md5 already exists.
     *
     * @param context       Context used to resolve the cache directory
     * @param keyUrl        URL from which the local file name is derived
     * @param urlStr        Download file URL string
     * @param remoteFileMd5 Remote file md5 content
     * @return the local zip path, or an empty string on failure
     */
    public String downloadZip(Context context, final String keyUrl, final String urlStr, String remoteFileMd5) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection urlConnection = null;
        String filePath = getZipFilePath(context, keyUrl);
        if (TextUtils.isEmpty(filePath)) {
            Logger.e("downLoad getPath is null.");
            return "";
        }
        try {
            // An empty expected md5 ends the call before any network access, because the final
            // check could never pass against it.
            if (TextUtils.isEmpty(remoteFileMd5)) {
                return "";
            }
            Logger.d(TAG + " Download filePath = " + filePath);
            File file = new File(filePath);
            String fileMd5 = "";
            // A file left by an earlier call is returned as-is when its digest equals
            // remoteFileMd5. This comparison is case-sensitive, unlike the final check.
            if (file.exists()) {
                fileMd5 = Md5Utils.fileMd5(file);
                if (TextUtils.equals(remoteFileMd5, fileMd5)) {
                    return filePath;
                }
            }
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            input = urlConnection.getInputStream();
            Logger.d(TAG + " Download file=" + file.getAbsolutePath());
            if (!file.getParentFile().exists()) {
                Logger.d(TAG + " creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger.e(TAG + " created parent directory failed.");
                    return "";
                }
            }
            if (!file.exists() && !file.createNewFile()) {
                Logger.e(TAG + " created download file failed.");
                return "";
            }
            // Opening the stream truncates existing content, so a rejected earlier copy is
            // overwritten from the first byte.
            output = new FileOutputStream(file);
            //read
            long fileSize = urlConnection.getContentLength();
            byte[] buffer = new byte[1024];
            int len;
            long currentSize = 0;
            int count = 0;
            while ((len = input.read(buffer)) > 0) {

                output.write(buffer, 0, len);
                currentSize += len;
                // Rounded half-up to two places, e.g. 51200 of 204800 bytes gives 25.00. It is
                // only logged, on the first read and every 50th after.
                BigDecimal currentSizeProgress =
                        BigDecimal.valueOf((currentSize * 100.0 / fileSize)).setScale(2,
                                BigDecimal.ROUND_HALF_UP);

                if (count % 50 == 0) {
                    Logger.d(TAG + " Progress：" + (currentSizeProgress.doubleValue()) + " currentSize: " + FileSizeFormatter.formatFileSize(currentSize) + " fileSize: " + FileSizeFormatter.formatFileSize(fileSize));

                }
                count++;
            }
            // Closed here so fileMd5 hashes a finished file. The finally block closes again for
            // paths that never reach this point.
            input.close();
            output.close();
            urlConnection.disconnect();

            fileMd5 = Md5Utils.fileMd5(file);
            Logger.d(TAG + " Download file fileMd5 = " + fileMd5);
            Logger.d(TAG + " Download file remoteMd5 = " + remoteFileMd5);
            // Success needs a non-empty digest equal to remoteFileMd5 ignoring case. On a mismatch
            // the file stays on disk, and the md5 test at the start of the next call decides
            // whether it is fetched again.
            if (fileMd5 != null && !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(remoteFileMd5)) {
                return filePath;
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any exception, such as a failed connection or read, falls through to the
            // empty-string result below.
            Logger.e(TAG + " onDownLoadFail exception msg = " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(input, output);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return "";
    }

    /**
     * On the external branch this is the getZipFilePath location without .zip, e.g.
     * <cache>/activityOfflineFolder/<md5>. On the internal branch it sits directly under the cache
     * directory, with no activityOfflineFolder segment.
     */
    public String getZipDirectory(Context context, String keyUrl) {
        String fkey = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context == null || context.getExternalCacheDir() == null) {
                return fkey;
            }
            fkey = context.getExternalCacheDir().getPath() + File.separator + FOLDER_NAME + File.separator +
                    Md5Utils.md5(keyUrl);
        } else {
            if (context == null || context.getCacheDir() == null) {
                return fkey;
            }
            fkey = context.getCacheDir().getPath() + File.separator + Md5Utils.md5(keyUrl);
        }
        return fkey;
    }
}
