// Stand-in for the Weibo SDK's AuthInfo (see com.sina.weibo.sdk.a_2): the app's key (the
// redirect address and scope serve sign-in only, which the project does not use).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class AuthInfo {
  private final String appKey;

  /**
   * Context, redirect URL and scope are dropped here, whereas the SDK's AuthInfo keeps them.
   */
  public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    this.appKey = appKey;
  }

  public String getAppKey() {
    return appKey;
  }
}
