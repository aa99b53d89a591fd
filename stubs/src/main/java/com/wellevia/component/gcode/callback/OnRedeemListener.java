// Stand-in for the maker's gift-code component (com.wellevia.component.gcode, not served
// anywhere): the result of a redeem-code check.
package com.wellevia.component.gcode.callback;

public interface OnRedeemListener {
  void onSuccess();

  void onFail(int code, String msg);
}
