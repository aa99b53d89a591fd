// Stand-in for the Weibo SDK's WebpageObject (see com.sina.weibo.sdk.a_2).
package com.sina.weibo.sdk.api;

public class WebpageObject {
  public String actionUrl;
  public String title;
  public String description;
  public byte[] thumbData;
}
