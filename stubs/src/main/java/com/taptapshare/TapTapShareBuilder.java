// Stand-in for the TapTap share SDK's builder (com.taptapshare; see TapTapShareUtil): the fields
// of a post.
package com.taptapshare;

import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {
  String title;
  String hashtagIds;
  String appId;
  String groupLabelId;
  String contents;
  String failUrl;
  ArrayList<Uri> footerImageUrls = new ArrayList<>();

  public TapTapShareBuilder addTitle(String title) {
    this.title = title;
    return this;
  }

  public TapTapShareBuilder addHashtagIds(String hashtagIds) {
    this.hashtagIds = hashtagIds;
    return this;
  }

  public TapTapShareBuilder addAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
    this.groupLabelId = groupLabelId;
    return this;
  }

  public TapTapShareBuilder addContents(String contents) {
    this.contents = contents;
    return this;
  }

  public TapTapShareBuilder addFailUrl(String failUrl) {
    this.failUrl = failUrl;
    return this;
  }

  public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
    this.footerImageUrls = footerImageUrls;
    return this;
  }

  public TapTapShare build() {
    return new TapTapShare(this);
  }
}
