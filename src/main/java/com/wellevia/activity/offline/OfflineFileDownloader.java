/*
 * Streams an HTTP download into a caller-given file and reports progress and outcome through an
 * OnDownloadListener, which may be null. The parent directory and the file are created if absent,
 * and the body is copied in reads of up to 1024 bytes. Success requires the finished file's md5 to
 * match remoteFileMd5, ignoring case. The call blocks, and the listener's methods run on the
 * calling thread.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.offline.callback.OnDownloadListener;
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

public class OfflineFileDownloader {

    private static final String TAG = "OfflineManager";

    public static OfflineFileDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final OfflineFileDownloader INSTANCE = new OfflineFileDownloader();
    }

    private OfflineFileDownloader() {

    }

    /**
     * HTTP download file with progress display support
     *
     * @param urlStr           Download file URL string
     * @param localZipFilePath Local zip-file absolute path
     * @param remoteFileMd5    Remote file md5 content
     */
    public void downloadFile(final String urlStr, String localZipFilePath, String remoteFileMd5,
                             final OnDownloadListener listener) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection urlConnection = null;
        // The connection is opened before the file is touched, so a connection failure reaches the
        // catch block without creating anything on disk. Each early return and the catch block
        // call onDownLoadFail when a listener is given.
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            input = urlConnection.getInputStream();
            File file = new File(localZipFilePath);
            Logger.d(TAG + " Download file=" + file.getAbsolutePath());
            if (!file.getParentFile().exists()) {
                Logger.d(TAG + " creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger.e(TAG + " created parent directory failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }
            if (!file.exists() && !file.createNewFile()) {
                Logger.e(TAG + " created download file failed.");
                if (listener != null) {
                    listener.onDownLoadFail("created download file failed.");
                }
                return;
            }
            // Opening truncates any existing content, so an older file at this path is replaced.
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
                // Rounded half-up to two places, e.g. 51200 of 204800 bytes gives 25.0. It is sent
                // to the listener on the first read and every 50th read after.
                BigDecimal currentSizeProgress =
                        BigDecimal.valueOf((currentSize * 100.0 / fileSize)).setScale(2,
                                BigDecimal.ROUND_HALF_UP);

                if (count % 50 == 0) {
                    Logger.d(TAG + " Progress：" + (currentSizeProgress.doubleValue()) + " currentSize: " + FileSizeFormatter.formatFileSize(currentSize) + " fileSize: " + FileSizeFormatter.formatFileSize(fileSize));
                    if (listener != null) {
                        listener.onDownLoadProgress(currentSizeProgress.doubleValue());
                    }
                }
                count++;
            }
            // Closed before hashing so fileMd5 reads a finished file. The finally block closes
            // again for paths that skip these lines.
            input.close();
            output.close();
            urlConnection.disconnect();

            String fileMd5 = Md5Utils.fileMd5(file);
            Logger.d(TAG + " Download file fileMd5 = " + fileMd5);
            Logger.d(TAG + " Download file remoteMd5 = " + remoteFileMd5);
            // A null or empty digest, or a null remoteFileMd5, counts as a mismatch. The file
            // stays on disk in both outcomes.
            if (fileMd5 != null && !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(remoteFileMd5)) {
                if (listener != null) {
                    listener.onDownLoadSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onDownLoadFail("onDownLoadFail md5 not same.");
                }
            }
        } catch (Exception e) {
            Logger.e("downLoad Exception e =" + e.getMessage());
            if (listener != null) {
                listener.onDownLoadFail(e.getMessage());
            }
        } finally {
            IoUtils.closeQuietly(input, output);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
