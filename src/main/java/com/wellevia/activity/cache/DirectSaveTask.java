/*
 * Writes a byte array straight to a file in the cache directory, outside the LRU cache, on a
 * background thread, then reports the outcome to the callback on the main thread. DiskCache2
 * creates it from saveDirectly, which it also uses as the fallback when the LRU cache is missing
 * or cannot take an entry.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DirectSaveTask implements Runnable {
    final DiskCache2 owner;
    final String url;
    final byte[] data;
    final Callback callback;

    DirectSaveTask(DiskCache2 diskCache, String url, byte[] data, Callback callback) {
        this.owner = diskCache;
        this.url = url;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The file name is the hashed key from getKey, e.g. the md5 of the url plus ".png" for a
        // url ending in "b.png".
        String name = owner.getKey(url);
        File dir = owner.getOrCreateDir(SdkConfig.getInstance().getAppContext(), owner.cacheDirName);
        String path = dir.getAbsolutePath();
        // Bytes go to "<key>.temp" first and are moved to the bare key name only after the write
        // and flush have finished.
        File outputFile = new File(path, name + ".temp");

        try {
            FileOutputStream fos = new FileOutputStream(outputFile);

            fos.write(data, 0, data.length);
            fos.flush();
            IoUtils.closeQuietly(fos);

            File tempFile = new File(path, name);
            outputFile.renameTo(tempFile);
            // The callback is optional; with none, the outcome is only logged.
            if (callback != null) {
                ThreadUtils.runOnMain(new DirectSaveSuccessNotifier(this, path, name));
            }
        } catch (FileNotFoundException e) {
            Logger.e("directSave FileNotFoundException e = " + e.getMessage());
            if (callback != null) {
                ThreadUtils.runOnMain(new DirectSaveFileErrorNotifier(this, e));
            }
        } catch (IOException e) {
            Logger.e("directSave IOException e = " + e.getMessage());
            if (callback != null) {
                ThreadUtils.runOnMain(new DirectSaveIoErrorNotifier(this, e));
            }
        }
    }
}
