// Stand-in for the China Mobile one-tap login SDK's auth page: shows the app's content view of
// the theme and the login button, and reports back as the page is left.
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public class AuthPageActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GenAuthnHelper helper = GenAuthnHelper.getInstance(this);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    GenAuthThemeConfig config = helper.getAuthThemeConfig();
    if (config != null && config.getAuthContentView() != null) {
      if (config.getAuthContentView().getParent() != null) {
        ((ViewGroup) config.getAuthContentView().getParent()).removeView(config.getAuthContentView());
      }
      page.addView(config.getAuthContentView());
    }
    Button login = new Button(this);
    login.setText(config != null && config.getLogBtnText() != null ? config.getLogBtnText() : "OK");
    login.setOnClickListener(v -> helper.confirm());
    page.addView(login, 0);
    setContentView(page);
    helper.onPageShown(this);
  }

  @Override
  public void onBackPressed() {
    GenAuthnHelper.getInstance(this).onPageBack();
  }
}
