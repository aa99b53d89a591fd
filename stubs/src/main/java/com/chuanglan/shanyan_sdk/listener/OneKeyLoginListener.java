// Stand-in for the ShanYan one-key login SDK: told the login's result (1000 with {"token"}).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
  void getOneKeyLoginStatus(int code, String result);
}
