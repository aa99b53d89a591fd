/*
 * Shared base for the album screens. onCreate reads a MediaOption and a landscape flag from the
 * launching intent, locks the orientation to match, and inflates the layout the subclass supplies.
 * Each onResume hides the system bars, and in landscape it also goes fullscreen into the display
 * cutout. Selected media go either straight to the result callback, which then finishes the
 * activity, or first through AlbumLauncher.launchSelection when preprocessing is on. In that case
 * an adapter posts the result back to the UI thread.
 */
package com.wellevia.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.MediaOption;
import com.wellevia.album.core.ResultCallback;

import java.util.ArrayList;

abstract class BaseAlbumActivity extends Activity {

    /**
     * Filled from the intent in onCreate. It can be null for any subclass other than
     * VideoEditActivity.
     */
    protected MediaOption mediaOption;
    protected boolean useLandscape;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mediaOption = (MediaOption) intent.getSerializableExtra("key_media_option");
        // Only VideoEditActivity is closed when the option is missing. Returning here skips the
        // orientation and layout setup for the finishing activity.
        if (mediaOption == null && this instanceof VideoEditActivity) {
            finish();
            return;
        }

        useLandscape = intent.getBooleanExtra("key_use_landscape", false);
        if (useLandscape) {
            // The orientation is requested before setContentView, so the layout is inflated for
            // the locked orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        int layoutResId = getLayoutResId();
        setContentView(layoutResId);
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the flags are set again each time the activity comes back to
        // the foreground.
        if (useLandscape) {
            // Immersive full screen, extending into the display cutout where supported
            int currentSdk = Build.VERSION.SDK_INT;
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            if (currentSdk >= Build.VERSION_CODES.P) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attr);

            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // The new flags are ORed into the current visibility, so bits already set elsewhere
            // are kept.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | uiOptions);
        } else {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | uiOptions);
        }
    }

    // Returns true when called again within 400 ms of the last accepted call
    protected boolean isRapidClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, with an accepted click at 1000 ms, a call at 1300 returns true and leaves
        // lastClickTime at 1000. A call at 1450 then returns false and stores 1450.
        if (currentTime - lastClickTime < 400) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    protected void handleSelection(ArrayList<MediaInfo> mediaInfos, ResultCallback callback) {
        // With a null callback nothing happens and the activity stays open.
        if (callback != null) {
            if(this.mediaOption.preprocessResult) {
                AlbumLauncher.launchSelection(this, mediaInfos, this.mediaOption.preprocessOption,
                        new SelectionCallbackAdapter(this, callback));
            } else {
                notifyCallback(callback, mediaInfos);
            }
        }
    }

    protected void notifyCallback(ResultCallback callback, ArrayList<MediaInfo> infos) {
        // An OnCropCallback receives only the first item of the list. The activity finishes
        // whichever callback type is passed.
        if (callback instanceof OnSelectedCallback) {
            ((OnSelectedCallback) callback).onSuccess(infos);
        } else if (callback instanceof OnCropCallback) {
            ((OnCropCallback) callback).onSuccess(infos.get(0));
        }
        finish();
    }

    class SelectionCallbackAdapter implements AlbumLauncher.SelectionCallback {

        final BaseAlbumActivity activity;
        final ResultCallback callback;

        SelectionCallbackAdapter(BaseAlbumActivity activity, ResultCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSelected(ArrayList<MediaInfo> coverMedias) {
            // Whatever thread the launcher reports from, runOnUiThread moves the result handling
            // onto the activity's UI thread.
            activity.runOnUiThread(new NotifyTask(this, coverMedias));
        }

        @Override
        public void onCancel() {
        }
    }
}
