// Stand-in for the maker's gift-code component (com.wellevia.component.gcode, not served
// anywhere): the roles of an account, as the gift-code service lists them.
package com.wellevia.component.gcode.callback;

import com.wellevia.component.gcode.model.RoleBean;

import java.util.List;

public interface OnRolesListener {
  void onSuccess(List<RoleBean> roles);

  void onFail(int code, String msg);
}
