/*
 * Hosts a pay fragment in the activity's content area and hands it the back key. createIntent uses
 * the container's builder with this class as the activity to open.
 */
package com.evdavan.pay.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.ui.ActivityContainer;

/**
 * Hosts a pay page (a BasePayFragment named in the intent) and hands it the back key.
 */
public class PayActivity extends ActivityContainer {
    public static Intent createIntent(Context context, Class<? extends Fragment> fragment) {
        return createIntent(context, PayActivity.class, fragment);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
        // Only a BasePayFragment takes the back key. Any other fragment, or none at all (null
        // fails instanceof), gets the default back behaviour.
        if (fragment instanceof BasePayFragment) {
            ((BasePayFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
