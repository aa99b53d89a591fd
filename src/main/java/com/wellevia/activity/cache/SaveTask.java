/*
 * Writes bytes into the LRU cache on a background thread for DiskCache2.putWithCallback and posts
 * a success notice to the main thread. If no editor or output stream can be had, or writing
 * throws, it falls back to DiskCache2.saveDirectly, which reports to the same callback.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.callback.Callback;
import com.wellevia.activity.cache.disklrucache.DiskLruCache2;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;

class SaveTask implements Runnable {
    final DiskCache2 owner;
    final String key;
    final String url;
    final byte[] data;
    final Callback callback;

    SaveTask(DiskCache2 diskCache, String key, String url, byte[] data, Callback callback) {
        this.owner = diskCache;
        this.key = key;
        this.url = url;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A null editor sends the bytes to a plain file instead.
            DiskLruCache2.Entry editor = owner.diskLruCache.edit(key);
            if (editor == null) {
                owner.saveDirectly(url, data, callback);
                return;
            }

            OutputStream os = editor.newOutputStream(0);
            if (os != null) {
                os.write(data, 0, data.length);
                os.flush();
                IoUtils.closeQuietly(os);
                editor.commit();
                // Posted even with a null callback; SuccessNotifier checks for it.
                ThreadUtils.runOnMain(new SuccessNotifier(this));

                Logger.i("DiskCache save success!");
            } else {
                // The fallback is queued before the entry is aborted.
                owner.saveDirectly(url, data, callback);
                editor.abort();
            }
        } catch (IOException e) {
            // This can follow a partial write; the direct save then writes all bytes again.
            owner.saveDirectly(url, data, callback);
            Logger.e(e.getMessage());
        }
    }
}
