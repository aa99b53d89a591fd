/*
 * Singleton that streams each zip entry into the target folder, creating parent folders as needed.
 * It then reports to the optional listener once. Any IOException, including the outside-folder
 * check, stops at that entry, is logged, and goes to onUnzipFail with its message. Files written
 * before the failure stay on disk.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a folder on the calling thread; entries that would land outside the folder
 * fail the unpacking.
 */
public class OfflineUnzipper {

    private static class InstanceHolder {
        private static final OfflineUnzipper INSTANCE = new OfflineUnzipper();
    }

    public static OfflineUnzipper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OfflineUnzipper() {
    }

    public void unzip(String zipPath, String targetDir, OnUnzipListener listener) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            File dir = new File(targetDir);
            // The trailing separator makes the prefix check exact: without it, a sibling folder
            // such as "dir2" would pass the check for "dir".
            String dirPath = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x" is
                // caught here before any file is created.
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may arrive before its folder entry, or without one, so parents are
                // made for each file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Logger.e("unzip " + zipPath + " failed: " + e.getMessage());
            if (listener != null) {
                listener.onUnzipFail(e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.onUnzipSuccess();
        }
    }
}
