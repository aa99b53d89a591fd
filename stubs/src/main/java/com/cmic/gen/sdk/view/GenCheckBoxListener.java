// Stand-in for the China Mobile one-tap login SDK: told when login is tapped while the privacy
// box is unticked.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenCheckBoxListener {
  void onLoginClick(Context context, JSONObject data);
}
