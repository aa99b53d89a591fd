/*
 * Writes downloaded COS image bytes to the caller's file on a background thread and posts the
 * outcome to the main thread. The bytes first go to a ".temp" sibling file, which is then renamed
 * to the final name, so the final name only appears after the full write. Each outcome (success,
 * failed rename, missing file, I/O error, other exception) has its own runnable; each runnable
 * gets this task and reads parent and path from it.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载图片回调 任务，会在后台执行
 */
class CosImageSaveTask implements Runnable {
    /**
     * The full target path, also read by the outcome runnables.
     */
    final String path;
    private final File target;
    private final byte[] bytes;
    final CosBytesDownloadCallback parent;

    CosImageSaveTask(CosBytesDownloadCallback parent, String path, File target, byte[] bytes) {
        this.parent = parent;
        this.path = path;
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            // The name is the text after the last '/'. For example, "/data/img/a.png" gives
            // "a.png"; with no '/', lastIndexOf returns -1, so the whole path is used.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + fileName);
            // The temp file sits in the target's own directory, so the rename stays within one
            // directory.
            File temp = new File(target.getParentFile(), fileName + ".temp");
            if (temp.exists()) {
                FileUtils2.deleteFileOrDirectory(temp);
            }
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            // 关闭流
            IoUtils.closeQuietly(new Closeable[]{fos});

            File file = new File(target.getParentFile(), fileName);
            // Any file already under the final name is deleted so renameTo has a free destination.
            // renameTo signals failure by returning false rather than throwing.
            if (file.exists()) {
                FileUtils2.deleteFileOrDirectory(file);
            }
            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            // Both the rename result and the file's existence must hold; if either is false, the
            // rename-fail runnable runs.
            if (temp.renameTo(file) && file.exists()) {
                ThreadUtils.runOnMain(new DownloadBytesSuccessRunnable(this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                ThreadUtils.runOnMain(new DownloadRenameFailRunnable(this));
            }
        } catch (FileNotFoundException fe) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + fe.getMessage());
            ThreadUtils.runOnMain(new DownloadFileNotFoundRunnable(this, fe));
        } catch (IOException ioe) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + ioe.getMessage());
            ThreadUtils.runOnMain(new DownloadIoErrorRunnable(this, ioe));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            ThreadUtils.runOnMain(new DownloadExceptionRunnable(this, e));
        }
    }
}
