package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * Hosts a pay page (a BasePayFragment named in the intent, whose extras are its arguments) and
 * hands it the back key.
 */
public class PayActivity extends PayBaseActivity {
    private static final String EXTRA_FRAGMENT = "pay_fragment";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragment) {
        return createIntent(context, PayActivity.class, fragment);
    }

    protected static Intent createIntent(Context context, Class<? extends PayActivity> activity,
            Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, activity).putExtra(EXTRA_FRAGMENT, fragment.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void initView() {
        if (getFragmentManager().findFragmentById(android.R.id.content) == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BasePayFragment) {
            ((BasePayFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
