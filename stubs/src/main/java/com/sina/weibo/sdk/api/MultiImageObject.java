// Stand-in for the Weibo SDK's MultiImageObject (see com.sina.weibo.sdk.a_2): images as content
// URIs.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
  public ArrayList<Uri> imageList;
}
