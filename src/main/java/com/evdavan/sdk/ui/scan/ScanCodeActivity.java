/*
 * Builds a message and a hidden confirm button; onCodeScanned checks the scanned text and shows
 * the button, and a tap runs confirmLogin. confirmLogin sends the current account's user id and
 * token, with the scanned qrId, to LoginApi.confirmQrLogin through RequestDispatcher. On code 0 it
 * broadcasts the success within this app and closes. qrId is shared between scan and confirm, so
 * the last scan decides what is confirmed.
 */
package com.evdavan.sdk.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.LoginApi;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Response;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.request.RequestDispatcher;
import com.evdavan.sdk.request.passport.PassportParams;
import com.evdavan.sdk.util.ToastUtil;

/**
 * The PC login by QR code: the camera's decoder hands the scanned code to onCodeScanned, the user
 * confirms the login for the signed-in account, the passport lets the PC in, and the app hears
 * EvdavanPlatform.ACTION_PC_LOGIN_SUCCESS.
 */
public class ScanCodeActivity extends Activity {
    private TextView message;
    private Button confirm;
    /**
     * Set by onCodeScanned, and null after an unreadable code.
     */
    private String qrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceUtils.getString(this, "lib_scan_code_title"));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setText(ResourceUtils.getString(this, "lib_use_proper_client_scan"));
        confirm = new Button(this);
        confirm.setText(ResourceUtils.getString(this, "lib_login"));
        // Hidden until a PC login code has been read.
        confirm.setVisibility(View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogin();
            }
        });
        page.addView(message);
        page.addView(confirm);
        setContentView(page);
    }

    /** A code was read: a PC login's code asks for the user's confirmation. */
    public void onCodeScanned(String text) {
        Uri uri = Uri.parse(text);
        qrId = "pclogin".equals(uri.getHost()) ? uri.getQueryParameter("qrId") : null;
        if (qrId == null) {
            ToastUtil.show(this, ResourceUtils.getString(this, "lib_scan_invalid_code"));
            return;
        }
        message.setText(ResourceUtils.getString(this, "lib_qr_code_login_confirm_tips"));
        confirm.setVisibility(View.VISIBLE);
    }

    private void confirmLogin() {
        // Read at tap time, so the account signed in at confirmation is the one used.
        final Account account = EvdavanPlatform.getInstance().getCurrentAccount(this);
        if (account == null) {
            ToastUtil.show(this, ResourceUtils.getString(this, "lib_login_tips"));
            return;
        }
        // Copied so that the background request uses this tap's qrId even if a later scan changes
        // the field meanwhile.
        final String id = qrId;
        RequestDispatcher.getInstance().executePassport(this, new PassportParams(
                new PassportParams.PassportRequest() {
                    @Override
                    public Response request() {
                        // Runs in the background, and the user id is sent as text.
                        return new LoginApi(ScanCodeActivity.this).confirmQrLogin(
                                String.valueOf(account.getUserId()), account.getToken(), id);
                    }
                }, new PassportParams.OutcomeCallback(this) {
                    @Override
                    public void onResult(int code, String message) {
                        // Non-zero codes, including -1 for no network, leave the page and its
                        // button in place, so the user can tap again.
                        if (code == 0) {
                            // setPackage limits the broadcast to this app's own receivers.
                            sendBroadcast(new Intent(EvdavanPlatform.ACTION_PC_LOGIN_SUCCESS)
                                    .setPackage(getPackageName()));
                            finish();
                        }
                    }
                }, ResourceUtils.getString(this, "lib_evdavan_loading")));
    }
}
