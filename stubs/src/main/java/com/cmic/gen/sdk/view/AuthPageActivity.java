// Stand-in for the China Mobile one-tap login SDK's auth page: shows the app's content view of
// the theme; the login itself is taken at once (GenAuthnHelper.loginAuth).
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public class AuthPageActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GenAuthnHelper helper = GenAuthnHelper.getInstance(this);
    LinearLayout page = new LinearLayout(this);
    GenAuthThemeConfig config = helper.getAuthThemeConfig();
    if (config != null && config.getAuthContentView() != null) {
      if (config.getAuthContentView().getParent() != null) {
        ((ViewGroup) config.getAuthContentView().getParent()).removeView(config.getAuthContentView());
      }
      page.addView(config.getAuthContentView());
    }
    setContentView(page);
    helper.onPageShown(this);
  }
}
