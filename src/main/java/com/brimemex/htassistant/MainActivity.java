package com.brimemex.htassistant;

import android.app.Activity;

/**
 * The one screen: React Native draws the app in it. It is also the target of the shared-image
 * and tgdbbs://oneshare intents that the modules read.
 */
public class MainActivity extends Activity {
}
