// Stand-in for the ShanYan one-key login SDK: told whether the number can be taken (1022: yes).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
  void getPhoneInfoStatus(int code, String result);
}
