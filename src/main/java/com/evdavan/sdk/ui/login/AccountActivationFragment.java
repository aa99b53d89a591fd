/*
 * Builds a message and one button in code, with strings looked up in ResourceUtils by resource
 * name. The button logs the current account out through EvdavanPlatform and then finishes the
 * hosting activity.
 */
package com.evdavan.sdk.ui.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.common.ResourceUtils;

/**
 * Shown for an account that is not active: it cannot be entered, the user logs out to use
 * another.
 */
public class AccountActivationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getActivity());
        message.setText(ResourceUtils.getString(getActivity(), "lib_login_account_error"));
        Button logout = new Button(getActivity());
        // The button reuses the alert dialog's positive text.
        logout.setText(ResourceUtils.getString(getActivity(), "lib_alert_dialog_positive_text"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout comes before finish, and getActivity is passed while the fragment is
                // still attached.
                EvdavanPlatform.getInstance().logoutAccount(getActivity());
                getActivity().finish();
            }
        });
        page.addView(message);
        page.addView(logout);
        return page;
    }
}
