/*
 * Small file helpers that report failure through return values rather than exceptions.
 * writeFileText relies on ensureFile, which uses ensureDirectory to create missing parent folders
 * before creating the file. readFileText and readAssetText decode bytes as UTF-8; on failure the
 * first returns null and the second returns an empty string.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class FileIoUtils {
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path counts only if it is a regular file, so a directory with that name
        // gives false and nothing is created.
        if (file.exists()) {
            return file.isFile();
        }
        // A path with no parent yields null here, which ensureDirectory treats as failure.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readFileText(File file) {
        if (file != null && file.exists()) {
            try (InputStream _is = new FileInputStream(file);
                 ByteArrayOutputStream _os = new ByteArrayOutputStream()) {
                // Reads ten bytes at a time into the output buffer until read returns -1, then
                // decodes the whole buffer at once, so multi-byte characters split across reads
                // stay intact.
                byte[] buf = new byte[10];
                while (true) {
                    int count = _is.read(buf, 0, 10);
                    if (count == -1) {
                        break;
                    }
                    _os.write(buf, 0, count);
                }
                return new String(_os.toByteArray(), Charset.forName("UTF-8"));
            } catch (Exception e) {
                // an unreadable file yields null
            }
        }
        return null;
    }

    public static boolean writeFileText(File file, String content, boolean append) {
        if (file == null || content == null || !ensureFile(file)) {
            return false;
        }
        try {
            // With append false the file is truncated; with true the text is added at its end.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, append));
            try {
                writer.write(content);
                return true;
            } finally {
                // Closing flushes the buffered text; if the close throws, its IOException replaces
                // the pending true and the method returns false.
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static String readAssetText(Context ctx, String assetName) {
        InputStream _is = null;
        try {
            try {
                _is = ctx.getAssets().open(assetName);
                // Sizes the buffer from available() and fills it with one read; a read that
                // reports end of stream gives an empty string.
                byte[] buffer = new byte[_is.available()];
                if (_is.read(buffer) != -1) {
                    return new String(buffer, "UTF-8");
                }
                try {
                    _is.close();
                    return "";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            } finally {
                if (_is != null) {
                    try {
                        _is.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (_is != null) {
                try {
                    _is.close();
                    return "";
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return "";
                }
            }
            return "";
        }
    }
}
