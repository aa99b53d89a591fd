// Stand-in for Bilibili's dynamic-share SDK AppInfo (see BiliDynamicShare): the app's credentials
// and the topic a post goes to.
package com.bilibili.bplus.followingshare.api.entity;

public class AppInfo {
  public final String appId;
  public final String appSecret;
  public final String topicId;

  public AppInfo(String appId, String appSecret) {
    this(appId, appSecret, null);
  }

  public AppInfo(String appId, String appSecret, String topicId) {
    this.appId = appId;
    this.appSecret = appSecret;
    this.topicId = topicId;
  }
}
