// Stand-in for the China Mobile one-tap login SDK (quick_login_android): the result callback of
// GenAuthnHelper's requests, with the request code the caller passed.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
  void onGetTokenComplete(int requestCode, JSONObject result);
}
