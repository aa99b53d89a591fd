// Stand-in for the ShanYan one-key login SDK: told of the user's actions on the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
  void ActionListner(int type, int code, String message);
}
