// Stand-in for the ShanYan one-key login SDK: told how the SDK's init went (1022: ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
  void getInitStatus(int code, String result);
}
