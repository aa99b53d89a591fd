/*
 * Tracks upload progress for HttpEngine. accumulateSize sums file lengths into a total before
 * writing starts. notifyProgress then turns each running byte count into a fraction of that total
 * and delivers it to every listener on the main thread.
 */
package com.wellevia.activity.net;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadProgress {

    private long maxSize;
    private ArrayList<ProgressListener2> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public UploadProgress() {

    }

    public void addListener(ProgressListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener2 listener) {
        listeners.remove(listener);
    }

    void accumulateSize(List<String> filePaths) {
        for (String path : filePaths) {
            File file = new File(path);
            maxSize += file.length();
        }
        Logger.d("maxSize:" + maxSize);
    }


    long getTotalSize() {
        return maxSize;
    }

    /**
     * bytes is cumulative: with files of 3000 and 5000 bytes, a first 3000-byte chunk reports
     * 3000/8000 = 0.375. One Runnable is posted per listener on each call.
     */
    void notifyProgress(final long bytes) {
        for (final ProgressListener2 listener : this.listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress((bytes) / (float) maxSize);
                }
            });
        }
    }

    public interface ProgressListener2 {
        void onProgress(float progress);
    }
}
