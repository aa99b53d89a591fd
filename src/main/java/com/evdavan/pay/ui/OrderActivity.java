/*
 * Opens a given fragment in OrderActivity rather than PayActivity, through PayActivity's
 * createIntent.
 */
package com.evdavan.pay.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the order pages that come before the pay page.
 */
public class OrderActivity extends PayActivity {
    public static Intent createIntent(Context context, Class<? extends Fragment> fragment) {
        return createIntent(context, OrderActivity.class, fragment);
    }

    public static Intent createIntent(Context context, Class<? extends Fragment> fragment, Bundle arguments) {
        // putExtras copies the bundle's entries into the intent's extras.
        return createIntent(context, fragment).putExtras(arguments);
    }
}
