// Stand-in for the Weibo SDK's WbShareCallback (see com.sina.weibo.sdk.a_2): the outcome of a
// share handed to Weibo.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
  void onComplete();

  void onError(UiError error);

  void onCancel();
}
