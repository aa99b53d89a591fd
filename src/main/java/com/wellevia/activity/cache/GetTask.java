/*
 * Reads one cached entry in the background for DiskCache2.getAsync and reports a hit with its
 * bytes and path, a miss, or an error to an ImageDownloadListener on the main thread. The entry is
 * opened through edit and closed with commit after reading, or abort on a miss.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.callback.ImageDownloadListener;
import com.wellevia.activity.cache.disklrucache.DiskLruCache2;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

class GetTask implements Runnable {
    final DiskCache2 owner;
    final String key;
    final ImageDownloadListener listener;
    final String cutRule;

    GetTask(DiskCache2 diskCache, String key, ImageDownloadListener listener, String cutRule) {
        this.owner = diskCache;
        this.key = key;
        this.listener = listener;
        this.cutRule = cutRule;
    }

    @Override
    public void run() {
        try {
            // When edit returns null, the listener gets no call at all.
            DiskLruCache2.Entry editor = owner.diskLruCache.edit(key);
            if (editor != null) {
                // 获取文件输入流
                InputStream is = editor.newInputStream(0, owner.expiryMillis);
                // 获取图片路径
                String path = editor.getPath(owner.expiryMillis);
                // A null stream means no readable data under expiryMillis; it counts as a miss and
                // the entry is aborted.
                if (null == is) {
                    if (null != listener) {
                        ThreadUtils.runOnMain(new GetMissNotifier(this));
                    }

                    editor.abort();
                    return;
                }

                // The whole entry is loaded into memory before the stream is closed and the entry
                // committed.
                byte[] data = IoUtils.readStreamFully(is);

                Logger.i("DiskCache get success!");

                IoUtils.closeQuietly(is);
                editor.commit();

                if (null != listener) {
                    ThreadUtils.runOnMain(new GetSuccessNotifier(this, path, data));
                }
            }
        } catch (IOException e) {
            // Any IOException, including one during the read, is reported as an error rather than
            // a miss.
            if (null != listener) {
                ThreadUtils.runOnMain(new GetErrorNotifier(this));
            }
            Logger.e(e.getMessage());
        }
    }
}
