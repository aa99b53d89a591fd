// Stand-in for the Weibo SDK's SdkListener (see com.sina.weibo.sdk.a_2): the outcome of
// registering the app.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
  void onInitSuccess();

  void onInitFailure(Exception e);
}
