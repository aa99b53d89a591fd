/*
 * Saves URL-downloaded image bytes to the caller's named path on a background thread and posts one
 * result runnable to the main thread. The bytes go to a ".temp" file in the target directory,
 * which is then renamed to the final name. Success reports the path; each failure kind has its own
 * runnable, and every one of them reports -502 through the parent's manager.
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
 * 保存图片
 */
class UrlImageSaveTask implements Runnable {
    /**
     * This is the path UrlSaveSuccessTask reports to the caller.
     */
    final String path;
    private final File target;
    private final byte[] bytes;
    final CosUrlDownloadCallback parent;

    UrlImageSaveTask(CosUrlDownloadCallback parent, String path, File target, byte[] bytes) {
        this.parent = parent;
        this.path = path;
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            // For example, "cache/x/b.jpg" gives "b.jpg"; a path without '/' is used whole.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. fileName = " + fileName);
            File temp = new File(target.getParentFile(), fileName + ".temp");
            if (temp.exists()) {
                FileUtils2.deleteFileOrDirectory(temp);
            }
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            // 关闭流
            IoUtils.closeQuietly(new Closeable[]{fos});

            // The old file is removed first so the rename can take its name; renameTo reports
            // failure by returning false.
            File file = new File(target.getParentFile(), fileName);
            if (file.exists()) {
                FileUtils2.deleteFileOrDirectory(file);
            }
            Logger.d("UploadAndDownloadManager downloadImageUrl renameTo.");
            if (temp.renameTo(file) && file.exists()) {
                ThreadUtils.runOnMain(new UrlSaveSuccessTask(this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageUrl renameTo fail or file not exists.");
                ThreadUtils.runOnMain(new UrlRenameFailTask(this));
            }
        } catch (FileNotFoundException e) {
            Logger.d("UploadAndDownloadManager downloadImageUrl FileNotFoundException e = " + e.getMessage());
            ThreadUtils.runOnMain(new UrlFileNotFoundTask(this, e));
        } catch (IOException e) {
            Logger.d("UploadAndDownloadManager downloadImageUrl IOException e = " + e.getMessage());
            ThreadUtils.runOnMain(new UrlIoErrorTask(this, e));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageUrl Exception e = " + e.getMessage());
            ThreadUtils.runOnMain(new UrlSaveExceptionTask(this, e));
        }
    }
}
