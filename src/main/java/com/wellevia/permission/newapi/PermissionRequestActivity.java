/*
 * Runs one permission request from start to callback. onCreate takes the pending request by the id
 * in its intent, may show the first tip, and then asks the system. The result is sorted into
 * granted, denied and never-ask; at most one more prompt for the denied ones, or a settings tip
 * for the never-ask ones, may follow before report. report calls the callback once and finishes,
 * and onDestroy reports first if nothing was reported yet.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.permission.opencore.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The see-through screen that PermissionUtil starts to ask the system for its permissions and to
 * show the tip dialogs around that prompt. It reports once, then closes.
 */
public class PermissionRequestActivity extends Activity {
    /**
     * Checked in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x5051;

    private PermissionUtil.Request request;
    /**
     * Limits the second system prompt to one round; after it, any remaining denials go to the
     * settings tip or straight to report.
     */
    private boolean askedAgain = false;
    /**
     * Guards report, so the callback runs once whether it is reached from a button, a cancel or
     * onDestroy.
     */
    private boolean reported = false;
    /**
     * Never-ask permissions from the first round, kept so that the final report still lists them.
     */
    private final List<String> earlierNeverAsk = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1. When no request is found, the screen closes and no callback
        // runs, because onDestroy only reports for a non-null request.
        request = PermissionUtil.takeRequest(getIntent().getIntExtra(PermissionUtil.KEY_REQUEST_ID, -1));
        if (request == null) {
            finish();
            return;
        }
        // Tip 0 is shown before the first prompt, tip 1 before asking the denied permissions
        // again, and tip 2 before sending the user to settings.
        String tip = PermissionUtil.tip(request.tips, 0);
        if (request.showTips && !TextUtils.isEmpty(tip)) {
            showTip(tip, new Runnable() {
                @Override
                public void run() {
                    ask(request.missing);
                }
            });
        } else {
            ask(request.missing);
        }
    }

    private void ask(List<String> permissions) {
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        final List<String> neverAsk = new ArrayList<>(earlierNeverAsk);
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                request.granted.add(permissions[i]);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                neverAsk.add(permissions[i]);
            }
        }
        // missing now holds only what is still ungranted; for example, CAMERA granted and
        // RECORD_AUDIO refused leaves missing = [RECORD_AUDIO].
        request.missing.clear();
        request.missing.addAll(denied);
        request.missing.addAll(neverAsk);
        String again = PermissionUtil.tip(request.tips, 1);
        String settings = PermissionUtil.tip(request.tips, 2);
        if (!denied.isEmpty() && !askedAgain && request.showTips && !TextUtils.isEmpty(again)) {
            askedAgain = true;
            // Saved because ask(denied) requests only the denied permissions, so the next result
            // would otherwise lose these.
            earlierNeverAsk.addAll(neverAsk);
            showTip(again, new Runnable() {
                @Override
                public void run() {
                    ask(denied);
                }
            }, denied, neverAsk);
        } else if (!neverAsk.isEmpty() && request.showTips && !TextUtils.isEmpty(settings)) {
            // report follows right after settings are opened; it does not wait for the user to
            // come back, so it sends the lists as they stand now.
            showTip(settings, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.openAppSettings(PermissionRequestActivity.this);
                    report(denied, neverAsk);
                }
            }, denied, neverAsk);
        } else {
            report(denied, neverAsk);
        }
    }

    private void showTip(String message, Runnable onPositive) {
        // Before the first prompt nothing is known to be never-ask, so a cancel reports every
        // missing permission as denied.
        showTip(message, onPositive, request.missing, new ArrayList<String>());
    }

    /**
     * A dialog with the tip; the positive button runs onPositive, cancelling reports the given
     * denials.
     */
    private void showTip(String message, final Runnable onPositive,
                         final List<String> denied, final List<String> neverAsk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        String title = title();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositive.run();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                report(denied, neverAsk);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(denied, neverAsk);
            }
        }).show();
    }

    /**
     * Joins the display names of the missing permissions with "、" and skips permissions that have
     * no name; an empty result leaves the dialog without a title.
     */
    private String title() {
        StringBuilder title = new StringBuilder();
        for (String permission : request.missing) {
            String name = request.names.get(permission);
            if (!TextUtils.isEmpty(name)) {
                title.append(title.length() > 0 ? "、" : "").append(name);
            }
        }
        return title.toString();
    }

    private void report(List<String> denied, List<String> neverAsk) {
        if (reported) {
            return;
        }
        reported = true;
        // The callback may be null, and finish still runs in that case, so the screen closes
        // either way.
        if (request.callback != null) {
            request.callback.onPermissionResult(request.granted, denied, neverAsk);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed before an answer (e.g. by back): whatever was not granted counts as denied.
        if (request != null && !reported) {
            report(new ArrayList<>(request.missing), new ArrayList<String>());
        }
        super.onDestroy();
    }
}
