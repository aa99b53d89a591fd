// Stand-in for the Weibo SDK's TextObject (see com.sina.weibo.sdk.a_2).
package com.sina.weibo.sdk.api;

public class TextObject {
  public String text;
  public String title;
}
