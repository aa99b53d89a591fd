/*
 * A blank, titleless, full-screen activity that hosts a single share. onCreate hands itself to
 * ShareManager.INSTANCE, which runs the platform handler and later finishes this activity when an
 * outcome is reported. Activity results, restarts and destruction are all forwarded to the same
 * singleton, so a share action must already be set there before actionStart is called.
 */
package com.wellevia.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.share.appcheck.ShareLog;

public class OneShareActivity extends Activity {

    private static final String TAG = "OneShareAPI";

    /**
     * The value is in nanoseconds, because it is compared against differences of
     * System.nanoTime().
     */
    private static final long INTERVAL = 2000000000L; // 2 seconds

    private long startTime = 0L;

    /**
     * This method only launches the host activity; the share itself starts in onCreate.
     */
    public static void actionStart(Context context) {
        ShareLog.logDebugWithTag(TAG, "OneShareActivity actionStart");
        context.startActivity(new Intent(context, OneShareActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareLog.logDebugWithTag(TAG, "OneShareActivity onActivityResult");
        ShareManager.INSTANCE.onActivityResult(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareLog.logDebugWithTag(TAG, "OneShareActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new View(this);
        // A tap on the blank view closes the activity only when more than two seconds have passed
        // since onCreate recorded startTime. For example, a tap at 1.5 s is ignored, while a tap
        // at 2.1 s finishes the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowTime = System.nanoTime();
                if (startTime != 0 && (nowTime - startTime) > INTERVAL) {
                    OneShareActivity.this.finish();
                }
            }
        });
        setContentView(view);
        startTime = System.nanoTime();
        // This step is skipped when the activity is recreated from saved state, so the share is
        // not launched a second time.
        if (savedInstanceState == null) {
            ShareManager.INSTANCE.startShare(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager.INSTANCE.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ShareManager.INSTANCE.onRestart(this);
    }
}
