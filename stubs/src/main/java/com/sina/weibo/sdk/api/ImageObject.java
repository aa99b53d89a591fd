// Stand-in for the Weibo SDK's ImageObject (see com.sina.weibo.sdk.a_2): an image as bytes or as
// a path.
package com.sina.weibo.sdk.api;

public class ImageObject {
  public byte[] imageData;
  public String imagePath;
  public String title;
  public String description;
}
