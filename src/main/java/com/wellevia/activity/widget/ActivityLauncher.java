/*
 * Runs startActivityForResult through a headless Fragment added to the caller's Activity, so a
 * plain object can get the result back as a callback. startForResult reuses the fragment it finds
 * by tag or adds a new one. The fragment stores the callback under its request code and launches
 * the intent, and its onActivityResult hands the result to that callback once.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

import com.wellevia.activity.utils.Logger;

/**
 * 无界面Fragment代为 startActivityForResult, 结果回调给调用方.
 */
public class ActivityLauncher {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final String TAG = "ActivityLauncherFragment";

    private static final class Holder {
        private static final ActivityLauncher instance = new ActivityLauncher();
    }

    public static ActivityLauncher getInstance() {
        return Holder.instance;
    }

    public void startForResult(Activity activity, Intent intent, int requestCode, ActivityResultCallback callback) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the pending add at once, so the fragment is already attached when start calls
            // startActivityForResult on it.
            manager.executePendingTransactions();
        }
        fragment.start(intent, requestCode, callback);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityResultCallback callback) {
        startForResult(activity, intent, requestCode, callback);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

        void start(Intent intent, int requestCode, ActivityResultCallback callback) {
            // There is one callback per request code: a second start with the same code replaces
            // the first. If the launch throws, the entry is dropped so that callback never fires.
            callbacks.put(requestCode, callback);
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Logger.e("ActivityLauncher start error: " + e.getMessage());
                callbacks.remove(requestCode);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityResultCallback callback = callbacks.get(requestCode);
            // The callback is removed before it is called, so each callback fires at most once; a
            // code with no stored callback is ignored.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
