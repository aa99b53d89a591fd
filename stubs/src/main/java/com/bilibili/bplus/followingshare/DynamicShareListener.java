// Stand-in for Bilibili's dynamic-share SDK listener (com.bilibili.bplus.followingshare; see
// BiliDynamicShare).
package com.bilibili.bplus.followingshare;

public interface DynamicShareListener {
  void onShareSuccess();

  void onShareFailed(int status, String msg);

  void onShareCancel();
}
