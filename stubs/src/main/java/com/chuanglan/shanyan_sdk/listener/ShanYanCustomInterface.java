// Stand-in for the ShanYan one-key login SDK: told when an app view added to the auth page is
// tapped.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
  void onClick(Context context, View view);
}
