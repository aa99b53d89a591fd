// Stand-in for the ShanYan one-key login SDK: told whether the auth page opened (1000: yes).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
  void getOpenLoginAuthStatus(int code, String result);
}
