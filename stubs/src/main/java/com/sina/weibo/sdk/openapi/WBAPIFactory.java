// Stand-in for the Weibo SDK's WBAPIFactory (see com.sina.weibo.sdk.a_2).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {
  public static IWBAPI createWBAPI(Context context) {
    return new WeiboApi(context);
  }
}
