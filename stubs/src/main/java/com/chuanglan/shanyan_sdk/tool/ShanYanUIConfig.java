// Stand-in for the ShanYan one-key login SDK: the look of its auth page. The page here shows the
// app's views added with addCustomView; the other settings (images, sizes, offsets, colours,
// texts) are taken and not drawn.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
  private final List<View> customViews;

  private ShanYanUIConfig(Builder builder) {
    customViews = builder.customViews;
  }

  public List<View> getCustomViews() {
    return customViews;
  }

  public static class Builder {
    private final List<View> customViews = new ArrayList<>();

    public Builder setLogBtnText(String text) {
      return this;
    }

    /** A tap on the view closes the page first when finishOnClick is set. */
    public Builder addCustomView(View view, boolean finishOnClick, boolean inNavigationBar,
        ShanYanCustomInterface listener) {
      // inNavigationBar is ignored: every view goes into the page's single vertical list, where
      // the ShanYan SDK would place it in the navigation bar when set.
      view.setOnClickListener(v -> {
        if (finishOnClick) {
          OneKeyLoginManager.getInstance().finishAuthActivity();
        }
        listener.onClick(v.getContext(), v);
      });
      customViews.add(view);
      return this;
    }

    public Builder setAuthBGImgPath(Drawable a) {
      return this;
    }

    public Builder setAuthNavHidden(boolean a) {
      return this;
    }

    public Builder setFullScreen(boolean a) {
      return this;
    }

    public Builder setFitsSystemWindows(boolean a) {
      return this;
    }

    public Builder setPrivacyFullScreen(boolean a) {
      return this;
    }

    public Builder setNavText(String a) {
      return this;
    }

    public Builder setNavReturnImgHidden(boolean a) {
      return this;
    }

    public Builder setNavReturnImgPath(Drawable a) {
      return this;
    }

    public Builder setNavReturnBtnWidth(int a) {
      return this;
    }

    public Builder setNavReturnBtnHeight(int a) {
      return this;
    }

    public Builder setNavReturnBtnOffsetX(int a) {
      return this;
    }

    public Builder setLogoHidden(boolean a) {
      return this;
    }

    public Builder setLogoImgPath(Drawable a) {
      return this;
    }

    public Builder setLogoWidth(int a) {
      return this;
    }

    public Builder setLogoHeight(int a) {
      return this;
    }

    public Builder setLogoOffsetY(int a) {
      return this;
    }

    public Builder setNumberBold(boolean a) {
      return this;
    }

    public Builder setNumberSize(int a) {
      return this;
    }

    public Builder setNumberColor(int a) {
      return this;
    }

    public Builder setNumFieldOffsetY(int a) {
      return this;
    }

    public Builder setSloganHidden(boolean a) {
      return this;
    }

    public Builder setSloganOffsetY(int a) {
      return this;
    }

    public Builder setLogBtnTextSize(int a) {
      return this;
    }

    public Builder setLogBtnTextColor(int a) {
      return this;
    }

    public Builder setLogBtnImgPath(Drawable a) {
      return this;
    }

    public Builder setLogBtnHeight(int a) {
      return this;
    }

    public Builder setLogBtnWidth(int a) {
      return this;
    }

    public Builder setLogBtnOffsetY(int a) {
      return this;
    }

    public Builder setPrivacyState(boolean a) {
      return this;
    }

    public Builder setCheckedImgPath(Drawable a) {
      return this;
    }

    public Builder setUncheckedImgPath(Drawable a) {
      return this;
    }

    public Builder setCheckBoxWH(int a, int b) {
      return this;
    }

    public Builder setcheckBoxOffsetXY(int a, int b) {
      return this;
    }

    public Builder setCheckBoxMargin(int a, int b, int c, int d) {
      return this;
    }

    public Builder setCheckBoxTipDisable(boolean a) {
      return this;
    }

    public Builder setPrivacyOffsetGravityLeft(boolean a) {
      return this;
    }

    public Builder setPrivacyOffsetX(int a) {
      return this;
    }

    public Builder setPrivacyOffsetY(int a) {
      return this;
    }

    public Builder setPrivacyTextSize(int a) {
      return this;
    }

    public Builder setPrivacySmhHidden(boolean a) {
      return this;
    }

    public Builder setOperatorPrivacyAtLast(boolean a) {
      return this;
    }

    public Builder setAppPrivacyColor(int a, int b) {
      return this;
    }

    public Builder setAppPrivacyOne(String a, String b) {
      return this;
    }

    public Builder setAppPrivacyTwo(String a, String b) {
      return this;
    }

    public Builder setPrivacyText(String a, String b, String c, String d, String e) {
      return this;
    }

    public ShanYanUIConfig build() {
      return new ShanYanUIConfig(this);
    }
  }
}
