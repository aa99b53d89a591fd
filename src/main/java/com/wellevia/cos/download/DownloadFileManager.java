/*
 * File helpers for downloads: they pick the app cache folder, build unique temp paths, copy an
 * InputStream to a file, and move a finished file into place. A download is written to a temp file
 * and only then renamed over the final path, with a byte copy as the fallback when the rename
 * fails. createFile prepares each path by making parent folders and deleting any file already
 * there. Errors surface as IOException with the path in the message, while the original cause is
 * only printed.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.os.Environment;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.util.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFileManager {
    public DownloadFileManager() {
    }

    public String createTempPath(String path, Context context) throws IOException {
        String n = FileNameUtil.getFolderName();
        File file = new File(path);

        // For path /d/a.jpg with folder name f at millisecond 1000, the result is
        // /d/cos_down/f/1000ea.jpg; the timestamp keeps repeated temp files for the same name
        // apart.
        String fileCachePath = file.getParentFile().getPath()
                + "/cos_down/" + n + "/" + System.currentTimeMillis() + "e" + file.getName();
        Logger.d("cossdk-DownloadReNameFileManager", "tempPath:" + fileCachePath);
        createFile(fileCachePath, true);
        return fileCachePath;
    }

    public static String getCacheDirPath(Context context) {
        File cacheFile = null;
        // The external cache is used when external storage is mounted or not removable and
        // getExternalCacheDir returns non-null; in every other case the internal cache dir is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File fileCacheDir = context.getApplicationContext().getExternalCacheDir();
            if (fileCacheDir != null)
                cacheFile = context.getApplicationContext().getExternalCacheDir();
            else
                cacheFile = context.getApplicationContext().getCacheDir();
        } else {
            cacheFile = context.getApplicationContext().getCacheDir();
        }
        return cacheFile.getPath();
    }

    public void writeStreamToFile(InputStream inputStream, String cacheFilePath) throws IOException {
        byte[] buffer = new byte[2048];
        int b;
        // FileOutputStream truncates any existing file; the input stream is read to its end but
        // not closed here, so the caller still owns it.
        try (FileOutputStream out = new FileOutputStream(new File(cacheFilePath))) {
            while ((b = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, b);
            }
            out.flush();
        } catch (Exception e) {
            Logger.d("cossdk-DownloadReNameFileManager", "writeFileToAnotherFile exception：" + e.getMessage());
            e.printStackTrace();
            throw new IOException("writeFileToAnotherFile exception" + cacheFilePath);
        }
    }

    public void writeStreamAndRename(InputStream inputStream, String tempFilePath, String cacheFilePath) throws IOException {

        // The target path is untouched until the whole stream is on disk, so a failed write throws
        // before the rename and leaves the old file in place.
        createFile(tempFilePath, true);
        saveStream(inputStream, tempFilePath);
        renameFile(tempFilePath, cacheFilePath);
    }

    private void saveStream(InputStream inputStream, String path) throws IOException {
        writeStreamToFile(inputStream, path);
    }

    public void renameFile(String filePath, String renamePath) throws IOException {
        // Locks on the class, so renames from all instances in the process run one at a time.
        synchronized (DownloadFileManager.class) {
            File newFile = null;
            // Deletes any existing file at renamePath first, because File.renameTo is not
            // guaranteed to replace an existing target.
            createFile(renamePath, false);
            newFile = new File(renamePath);
            File localFile = new File(filePath);
            boolean rename = localFile.renameTo(newFile);
            if (!rename) {
                // Rename can fail (e.g. across file systems), so fall back to copying
                Logger.d("cossdk-DownloadReNameFileManager", "rename fail");
                createFile(renamePath, true);
                copyFileTo(filePath, renamePath);
            } else {
                Logger.d("cossdk-DownloadReNameFileManager", "rename suc" + filePath + "-->" + renamePath);
            }

            // After a successful rename the source is gone; after the copy fallback it still
            // exists and is removed here.
            if (localFile.exists()) {
                localFile.delete();
                Logger.d("cossdk-DownloadReNameFileManager", "del suc" + filePath);
            }
        }
    }

    private void copyFileTo(String startPath, String targetPath) throws IOException {
        copyFile(startPath, targetPath);
    }

    private void copyFile(String startPath, String targetPath) throws IOException {
        int b = 0;


        try (
                FileOutputStream fos = new FileOutputStream(new File(targetPath))
                ; InputStream in = new FileInputStream(startPath)
        ) {
            byte temp[] = new byte[2048];
            while ((b = in.read(temp)) != -1) {
                fos.write(temp, 0, b);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("writeFileToAnotherFile exception" + startPath + "-->" + targetPath);
        }


    }

    public void createFile(String path, boolean createFile) throws IOException {
        Logger.d("cossdk-DownloadReNameFileManager", "createNewFile.filePath=" + path);
        File file = new File(path);
        try {
            // A path with no parent makes getParentFile return null, and the resulting
            // NullPointerException is turned into the IOException below.
            if (!file.getParentFile().exists()) {
                boolean mkdirs = file.getParentFile().mkdirs();
                Logger.d("cossdk-DownloadReNameFileManager", "mkDir." + file.getParentFile().getAbsolutePath() + "---" + mkdirs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("createNewFile exception" + path + "parent is null");
        }

        // This delete runs whatever the createFile flag is, so a false call still removes an
        // existing file; renameFile relies on this.
        if (file.exists()) {
            boolean delete = file.delete();
            Logger.d("cossdk-DownloadReNameFileManager", "删除原文件:" + path + ",是否成功" + delete);
        }

        if (createFile) {
            try {
                // A failure here is only printed, not thrown, so callers get no error from this
                // step.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
