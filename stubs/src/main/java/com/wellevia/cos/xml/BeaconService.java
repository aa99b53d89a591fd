// Stand-in for the error reporting of Tencent's COS SDK (relocated to com.wellevia.cos.xml): the
// report goes to the log.
package com.wellevia.cos.xml;

import android.util.Log;

public class BeaconService {
  private static final BeaconService INSTANCE = new BeaconService();

  public static BeaconService getInstance() {
    return INSTANCE;
  }

  public void reportError(String source, Exception e) {
    Log.e("CosXml", source, e);
  }
}
