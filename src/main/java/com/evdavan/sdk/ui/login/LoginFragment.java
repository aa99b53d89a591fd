/*
 * Builds the login form in code: an account field, a masked password field and a login button. The
 * button hands both texts, as PasswordLoginParams, to EvdavanPlatformLite.login with the loading
 * dialog on. The listener closes the hosting activity on state 1.
 */
package com.evdavan.sdk.ui.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.lite.params.PasswordLoginParams;

/**
 * The login form: phone number (or account) and password; the screen closes once logged in.
 */
public class LoginFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        // Declared final so that the click listener reads the field's text at click time, not when
        // the view is built.
        final EditText account = new EditText(getActivity());
        account.setInputType(InputType.TYPE_CLASS_TEXT);
        final EditText password = new EditText(getActivity());
        // The password variation masks the input, and it only takes effect combined with
        // TYPE_CLASS_TEXT.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(getActivity());
        login.setText(ResourceUtils.getString(getActivity(), "lib_login"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new request; PasswordLoginParams then picks mobile or account
                // login from the account text.
                EvdavanPlatformLite.getInstance().login(getActivity(), new EvdavanLoginActionLite.Builder()
                        .setLoginParams(new PasswordLoginParams(account.getText().toString(),
                                password.getText().toString()))
                        .setShowLoading(true)
                        .setOnLiteLoginStateListener(new OnLiteLoginStateListener() {
                            @Override
                            public void onLoginStateChanged(int event) {
                                // The state can arrive after the fragment is detached, when
                                // getActivity is null; states other than 1 leave the form open for
                                // another try.
                                if (event == 1 && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }).build());
            }
        });
        form.addView(account);
        form.addView(password);
        form.addView(login);
        return form;
    }
}
