// Stand-in for the Weibo SDK's WeiboMultiMessage (see com.sina.weibo.sdk.a_2): the parts of one
// post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
  public TextObject textObject;
  public ImageObject imageObject;
  public WebpageObject mediaObject;
  public MultiImageObject multiImageObject;
  public SuperGroupObject superGroupObject;
}
