// Stand-in for the ShanYan one-key login SDK's auth page: shows the app's views of the theme; the
// login itself is taken at once (OneKeyLoginManager.openLoginAuth).
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class AuthPageActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
    ShanYanUIConfig config = manager.getAuthThemeConfig();
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    if (config != null) {
      for (View view : config.getCustomViews()) {
        if (view.getParent() != null) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
        page.addView(view);
      }
    }
    setContentView(page);
    manager.onPageShown(this);
  }
}
