/*
 * Provides file-system helpers that report failure through a boolean, null or "" return and a log
 * line rather than by throwing. Creation works bottom-up: createFileIfAbsent first calls
 * ensureDirectory on the parent. Deletion and directory copying recurse depth-first, and the size
 * calculation walks directories breadth-first with a queue. The asset copy recurses through the
 * APK asset tree and sends leaf entries to copyAssetFile. Most stream helpers close what they open
 * only on the success path.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件相关操作工具类
 */
public class FileUtils2 {

    /**
     * 确保文件目录存在，不存在则创建
     *
     * @param directory 文件目录
     * @return 文件目录是否存在
     */
    public static boolean ensureDirectory(File directory) {
        if (null == directory) {
            return false;
        }
        // An existing path counts as success only if it is a directory, so an existing regular
        // file with that name gives false. Otherwise mkdirs creates every missing ancestor.
        return directory.exists() ? directory.isDirectory() : directory.mkdirs();
    }

    /**
     * 创建文件
     *
     * <p>文件不存在的话就在创建文件的过程中同时创建好相关目录，创建文件失败则返回false</p>
     *
     * @param file 文件
     * @return 该文件是否存在
     */
    public static boolean createFileIfAbsent(File file) {
        if (null == file) {
            return false;
        }

        // An existing path returns true only when it is a regular file. An existing directory
        // gives false and nothing is created.
        if (file.exists()) {
            return file.isFile();
        }

        if (!FileUtils2.ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e("createOrExistsFile IOException e = " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除文件或文件夹
     *
     * <p>如果是文件夹则递归删除其下的所有文件和文件夹</p>
     *
     * @param file
     * @return 文件或文件夹是否成功删除
     */
    public static boolean deleteFileOrDirectory(File file) {
        if (null == file) {
            return false;
        }

        // Directories are removed recursively. Anything else goes to deleteFileIfExists, which
        // treats a missing path as already deleted.
        return file.isDirectory() ? deleteDirectoryRecursively(file) : deleteFileIfExists(file);
    }

    private static boolean deleteDirectoryRecursively(File directory) {
        if(directory ==null){
            return false;
        }
        if (!directory.exists()) {
            // A missing directory counts as already deleted and returns true.
            return true;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        // Deletes children first, because File.delete fails on a non-empty directory. It stops at
        // the first child that cannot be removed, leaving earlier deletions in place.
        File[] files = directory.listFiles();
        if (null != files && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory() && !deleteDirectoryRecursively(file)) {
                    return false;
                }
            }
        }
        // The directory itself is deleted only after every child is gone.
        return directory.delete();
    }

    private static boolean deleteFileIfExists(File file) {
        // Returns true when the file does not exist, or when it is a regular file and was deleted.
        // It returns false for null and for an existing directory.
        return null != file && (!file.exists() || (file.isFile() && file.delete()));
    }


    /**
     * 获取文件或文件夹的大小
     * <p>（文件夹的话算的是当前文件夹内文件的大小，不包括文件夹的占用空间）</p>
     *
     * @param file 文件
     * @return 文件或文件夹的大小，单位为byte
     */
    public static long getFileOrDirectorySize(File file) {
        if (null == file || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        // Walks the tree breadth-first using the LinkedList as a FIFO queue: remove(0) takes the
        // oldest entry. Directory entries are queued, so nesting depth does not grow the call
        // stack.
        long length = 0;
        List<File> list = new LinkedList<>();
        //做BFS
        list.add(file);
        while (!list.isEmpty()) {
            File temp = list.remove(0);
            if (!temp.exists()) {
                continue;
            }
            File[] files = temp.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            for (File f : files) {
                // length() is added for every child, including subdirectory entries, before those
                // subdirectories are queued for their own contents.
                length += f.length();
                if (f.isDirectory()) {
                    list.add(f);
                }
            }
        }
        return length;
    }


    /**
     * 读取io流的字节数组
     *
     * @param input 输入流
     * @return 字节数组
     */
    public static byte[] readStreamToBytes(InputStream input) {
        //保证和 ByteArrayOutputStream 的执行过程中使用 close 方法来关闭流是没有什么影响的
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

        // bos buffers everything in memory. The BufferedOutputStream wrapped around it must be
        // flushed before toByteArray, or the last chunk would be missing.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(bos);

        byte[] bytes = new byte[1024 * 8];
        int len;
        try {
            // The loop ends when read returns -1 at end of stream, and also if it ever returns 0.
            while ((len = bufferedInputStream.read(bytes)) > 0) {
                bufferedOutputStream.write(bytes, 0, len);
            }

            bufferedOutputStream.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            Logger.e("getBytesByInputStream IOException e = " + e.getMessage());
        } finally {
            try {
                // The finally block runs even after a successful return. It closes both wrappers,
                // which also closes the caller's InputStream. An IOException while reading returns
                // null.
                bufferedOutputStream.close();
            } catch (IOException e) {
                Logger.e("getBytesByInputStream IOException e = " + e.getMessage());
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                Logger.e("getBytesByInputStream IOException e = " + e.getMessage());
            }
        }
        return null;
    }


    public static String readFileToString(String filePath) {
        File file = new File(filePath);
        String jsonString = "";
        Logger.d("getStringFromFile file.exists() = " + file.exists());
        // A missing file yields "". Any read failure is logged and also yields "". A partially
        // built string is never returned.
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators and the lines are appended with nothing
                    // between them, so "a\nb" becomes "ab". Bytes are decoded with the platform
                    // default charset.
                    builder.append(line);
                }
                reader.close();
                fis.close();
                jsonString = builder.toString();
                Logger.d("getStringFromFile builder = " + jsonString);
            } catch (Exception e) {
                Logger.e("getStringFromFile Exception e = " + e.getMessage());
            }
        }
        return jsonString;
    }


    public static void copyAssets(Context context, String assetsFilePath, String targetPath) {
        try {
            String assetDir = assetsFilePath.replace("file:///android_asset/", "");
            File file = new File(targetPath);
            String[] files = context.getAssets().list(assetDir);
            // AssetManager.list gives no entries for a plain file, so an empty listing is handled
            // as a single-file copy. A listing with entries is handled as a directory.
            if (files == null || files.length == 0) {
                // 处理文件的拷贝
                FileUtils2.copyAssetFile(context, assetDir, targetPath);
            } else {
                // 处理文件夹的拷贝
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String x : files) {
                    // Child asset paths are joined with "/" unless the parent is the root (""),
                    // which avoids a leading slash. Each child gets a matching path under
                    // targetPath, and the method recurses into it.
                    FileUtils2.copyAssets(context, assetDir.isEmpty() ? x : assetDir + "/" + x, targetPath + "/" + x);
                }
            }
        } catch (IOException e) {
            // IOExceptions from listing or from copyAssetFile stop the current branch. They are
            // printed, not rethrown.
            e.printStackTrace();
        }
    }


    public static String getFileName(String filePath) {
        // Null or empty input gives "". Otherwise the result is the last path segment, for example
        // "/a/b/c.txt" gives "c.txt".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File f = new File(filePath);
        return f.getName();
    }


    public static byte[] readFileBytes(String filePath) throws IOException {
        File f = new File(filePath);

        // The buffer is sized from File.length, cast to int, and a single read call fills it. A
        // missing file gives length 0, and then FileInputStream throws FileNotFoundException to
        // the caller.
        byte[] bytes = new byte[(int) f.length()];

        FileInputStream fileInputStream = new FileInputStream(f);

        fileInputStream.read(bytes);
        fileInputStream.close();
        return bytes;
    }

    /**
     * 复制目录
     * @param sourceFilePath
     * @param targetFilePath
     */
    public static void copyDirectory(String sourceFilePath, String targetFilePath) {
        File sourceFile = new File(sourceFilePath);
        File targetFile = new File(targetFilePath);
        // A missing source is ignored silently. The target directory tree is created on demand,
        // and existing target files are overwritten by copyFile.
        if (sourceFile.exists()) {
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            File[] filesList = sourceFile.listFiles();
            if (filesList == null) {
                return;
            }
            for (File f : filesList) {
                File targetChildFile = new File(targetFile, f.getName());
                if (f.isDirectory()) {
                    // Subdirectories recurse, so the copy is depth-first and keeps the relative
                    // layout.
                    copyDirectory(f.getAbsolutePath(), targetChildFile.getAbsolutePath());
                } else {
                    copyFile(f, targetChildFile);
                }
            }
        }
    }

    /**
     * 复制文件
     * @param sourceFile
     * @param targetFile
     */
    public static void copyFile(File sourceFile, File targetFile) {
        // Only a non-null source that does not exist is logged and skipped here.
        if (sourceFile != null && !sourceFile.exists()) {
            Logger.i("copyFile sourceFile not exist:" + sourceFile.getAbsolutePath());
            return;
        }

        try {
            InputStream inps = new FileInputStream(sourceFile);
            // FileOutputStream truncates an existing target before writing. The streams are closed
            // only if the copy loop completes, and any exception is printed and swallowed.
            OutputStream outs = new FileOutputStream(targetFile);
            byte[] buf = new byte[8096];
            int len;
            while ((len = inps.read(buf)) > 0) {
                outs.write(buf, 0, len);
            }
            outs.close();
            inps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从Assets中复制文件到目标路径
     * @param context
     * @param sourcePath
     * @param targetPath
     * @throws IOException
     */
    private static void copyAssetFile(Context context, String sourcePath, String targetPath) throws IOException {
        // Any IOException is rethrown to copyAssets, which catches it. The streams are closed only
        // on the success path.
        InputStream inputStream = context.getAssets().open(sourcePath);
        OutputStream fileOutputStream = new FileOutputStream(targetPath);
        byte[] buffer = new byte[4 * 1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, bytesRead);
        }
        inputStream.close();
        fileOutputStream.flush();
        fileOutputStream.close();
    }
}
