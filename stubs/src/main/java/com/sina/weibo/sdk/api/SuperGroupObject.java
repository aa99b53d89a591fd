// Stand-in for the Weibo SDK's SuperGroupObject (see com.sina.weibo.sdk.a_2): the super topic a
// post goes to.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
  public String sgName;
  public String secName;
  public String sgExtParam;
}
