/*
 * Writes files and directory trees into a zip archive. Both public methods open the output, feed
 * each source through the recursive addToZip, which names entries by the path it is given, and
 * then close the zip stream before the file stream.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.bean.open.DebugLogUploadPathRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    // 压缩单个文件或文件夹
    public static void zipFile(String filePath, String zipPath) throws IOException {
        FileOutputStream fos = new FileOutputStream(zipPath);
        ZipOutputStream zos = new ZipOutputStream(fos);

        File file = new File(filePath);
        // The source goes to the archive root under its own name, so /x/logs becomes "logs/" with
        // its children below it.
        addToZip(file, file.getName(), zos);

        zos.close();
        fos.close();
    }

    //压缩多个文件夹(和文件)，并且可分别指定包内子路径
    public static void zipDirectories(List<DebugLogUploadPathRule.LocalLogPath> localLinkSubPathList,
                List<String> localFileAbsPathList,
                String zipFilePath) throws IOException {
        FileOutputStream fos = new FileOutputStream(zipFilePath);
        ZipOutputStream zos = new ZipOutputStream(fos);

        if (localLinkSubPathList != null && !localLinkSubPathList.isEmpty()) {
            for (DebugLogUploadPathRule.LocalLogPath localLogPath : localLinkSubPathList) {
                File fileToZip = new File(localLogPath.getAbsolutePath());
                Logger.d("zipDirectories fileToZip=" + fileToZip.getPath() + ", subPath=" + localLogPath.getSubPath());
                // Rule entries are stored under their configured sub path instead of their file
                // name.
                addToZip(fileToZip, localLogPath.getSubPath(), zos);
            }
        }

        if (localFileAbsPathList != null && !localFileAbsPathList.isEmpty()) {
            for (String filePath : localFileAbsPathList) {
                File file = new File(filePath);
                Logger.d("zipDirectories attach=" + filePath + ", getName=" + file.getName());
                // Attached files are placed at the archive root by name.
                addToZip(file, file.getName(), zos);
            }
        }

        Logger.d("zipDirectories end");
        // Closing the zip stream first writes its trailing directory before the file stream
        // closes.
        zos.close();
        fos.close();
    }

    // 递归添加文件/文件夹到ZIP
    private static void addToZip(File folder, String parentFolder, ZipOutputStream zos) throws IOException {
        // Hidden files and hidden directories, with everything inside them, are left out.
        if (folder.isHidden()) {
            return;
        }
        if (!folder.isDirectory()) {
            // 处理单个文件
            FileInputStream fis = new FileInputStream(folder);
            // Starting a new entry closes the previous one, so files need no explicit closeEntry.
            ZipEntry zipEntry = new ZipEntry(parentFolder);
            zos.putNextEntry(zipEntry);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((length = fis.read(buffer)) >= 0) {
                zos.write(buffer, 0, length);
            }
            fis.close();
        } else {
            // A directory gets its own entry ending in "/", which marks it as a directory, so
            // empty folders are kept.
            if (parentFolder.endsWith("/")) {
                zos.putNextEntry(new ZipEntry(parentFolder));
                zos.closeEntry();
            } else {
                zos.putNextEntry(new ZipEntry(parentFolder + "/"));
                zos.closeEntry();
            }

            // 处理文件夹
            File[] files = folder.listFiles();
            // listFiles returns null for an unreadable directory, which is then stored empty.
            if (files != null) {
                for (File file : files) {
                    addToZip(file, parentFolder + "/" + file.getName(), zos);
                }
            }
        }
    }
}
