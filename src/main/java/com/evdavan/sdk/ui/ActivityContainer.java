/*
 * Hosts a single fragment chosen by class name. createIntent puts the fragment's name in the
 * intent, and onCreate instantiates it with the intent's extras as arguments and adds it to the
 * content view. Subclasses pass their own activity class to createIntent to get the same
 * behaviour.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen of the SDKs that shows one fragment, named in its intent (whose extras are the
 * fragment's arguments).
 */
public class ActivityContainer extends Activity {
    private static final String EXTRA_FRAGMENT = "fragment";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragment) {
        return createIntent(context, ActivityContainer.class, fragment);
    }

    protected static Intent createIntent(Context context, Class<? extends ActivityContainer> activity,
            Class<? extends Fragment> fragment) {
        // The fragment class needs a public no-argument constructor, since it is rebuilt from its
        // name alone.
        Intent intent = new Intent(context, activity).putExtra(EXTRA_FRAGMENT, fragment.getName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
