// Stand-in for the TapTap share SDK's share request (com.taptapshare; see TapTapShareUtil): hands
// the post to TapTap's share activity by intent, its images as content URIs granted to TapTap.
package com.taptapshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class TapTapShare {
  public static final int OK = 0;
  public static final int NOT_INSTALLED = -1;
  public static final int NOT_SUPPORTED = -2;
  public static final String EXTRA_TITLE = "taptap_title";
  public static final String EXTRA_CONTENTS = "taptap_contents";
  public static final String EXTRA_APP_ID = "taptap_app_id";
  public static final String EXTRA_HASHTAG_IDS = "taptap_hashtag_ids";
  public static final String EXTRA_GROUP_LABEL_ID = "taptap_group_label_id";
  public static final String EXTRA_FAIL_URL = "taptap_fail_url";
  public static final String EXTRA_IMAGES = "taptap_images";

  private final TapTapShareBuilder builder;

  TapTapShare(TapTapShareBuilder builder) {
    this.builder = builder;
  }

  /** OK once TapTap has the post, NOT_INSTALLED or NOT_SUPPORTED otherwise. */
  public int share(Activity activity) {
    if (!TapTapShareUtil.checkTapTapInstall(activity)) {
      return NOT_INSTALLED;
    }
    if (!TapTapShareUtil.checkTapTapSupportShare(activity)) {
      return NOT_SUPPORTED;
    }
    for (Uri uri : builder.footerImageUrls) {
      activity.grantUriPermission(TapTapShareUtil.TAPTAP_PACKAGE, uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    try {
      activity.startActivity(new Intent(TapTapShareUtil.ACTION_SHARE)
          .setPackage(TapTapShareUtil.TAPTAP_PACKAGE)
          .putExtra(EXTRA_TITLE, builder.title)
          .putExtra(EXTRA_CONTENTS, builder.contents)
          .putExtra(EXTRA_APP_ID, builder.appId)
          .putExtra(EXTRA_HASHTAG_IDS, builder.hashtagIds)
          .putExtra(EXTRA_GROUP_LABEL_ID, builder.groupLabelId)
          .putExtra(EXTRA_FAIL_URL, builder.failUrl)
          .putParcelableArrayListExtra(EXTRA_IMAGES, builder.footerImageUrls));
    } catch (ActivityNotFoundException e) {
      return NOT_SUPPORTED;
    }
    return OK;
  }
}
