// Stand-in for the Tencent UGC short-video SDK's licence entry (native AARs only, of no use on a
// JVM). It takes the licence URL and key the app was given, as the real SDK's setLicence does. The
// real SDK verifies them with the vendor's licence service; no run here reaches that service and
// no stand-in plays it, so no licence is ever verified and the video editor (TXVideoEditer)
// refuses every video.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
  private static TXUGCBase instance;
  private String licenceUrl;
  private String licenceKey;

  public static synchronized TXUGCBase getInstance() {
    if (instance == null) {
      instance = new TXUGCBase();
    }
    return instance;
  }

  public synchronized void setLicence(Context context, String url, String key) {
    licenceUrl = url;
    licenceKey = key;
  }

  /** Whether the licence set has been verified: never, see above. */
  synchronized boolean isLicenceVerified() {
    return false;
  }
}
