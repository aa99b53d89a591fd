/*
 * Sets the start-up order for pay screens. onCreate sets mContext first, then initData reads the
 * launch intent, then initView builds the view, so initView can rely on both.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The pay SDK's screens: read the intent (initData), then build the view (initView).
 */
public abstract class PayBaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initData(getIntent());
        initView();
    }

    protected void initData(Intent intent) {
    }

    protected abstract void initView();

    /** The intent carried nothing this screen can handle: it closes. */
    protected void finishOnIntentFailure() {
        // Closing is the only reaction; no result is set for the caller.
        finish();
    }
}
