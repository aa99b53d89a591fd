// Stand-in for the China Mobile one-tap login SDK: told when the auth page's login button is
// tapped and when its request is done.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenLoginClickListener {
  void onLoginClickStart(Context context, JSONObject data);

  void onLoginClickComplete(Context context, JSONObject data);
}
