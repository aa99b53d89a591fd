// Stand-in for the push SDK's callbacks (com.wellevia.push is the maker's push client, not served
// anywhere): see PushAgent.
package com.wellevia.push;

import com.wellevia.push.message.WPMessage;

public interface IPushCallBack {
  interface OnStartCallBack {
    /** deviceId, then the token the push service issued for this device. */
    void onSuccess(String deviceId, String token);

    void onFail(int code, String message);
  }

  interface OnReceiveMsgListener {
    /** true when the listener consumed the message. */
    boolean onReceiveMsg(WPMessage message);
  }

  interface OnPushCallBack {
    void onSuccess();

    void onFail(int code, String message);
  }
}
