// Stand-in for the China Mobile one-tap login SDK: the look of its auth page. The page here shows
// the app's content view; offsets, sizes, colours, texts, images and listeners are taken and not
// used.
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {
  private final View authContentView;

  private GenAuthThemeConfig(Builder builder) {
    authContentView = builder.authContentView;
  }

  public View getAuthContentView() {
    return authContentView;
  }

  public static class Builder {
    private View authContentView;

    public Builder setAuthContentView(View view) {
      authContentView = view;
      return this;
    }

    public Builder setLogBtnText(String text, int color, int size, boolean bold) {
      return this;
    }

    /**
     * React Native aside, the real SDK calls this listener when its login button is tapped; here
     * it is dropped and never called.
     */
    public Builder setLogBtnClickListener(GenLoginClickListener listener) {
      return this;
    }

    public Builder setGenBackPressedListener(GenBackPressedListener listener) {
      return this;
    }

    public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
      return this;
    }

    public Builder setNumFieldOffsetY(int offset) {
      return this;
    }

    public Builder setLogBtnOffsetY(int offset) {
      return this;
    }

    public Builder setLogBtnMargin(int left, int right) {
      return this;
    }

    public Builder setPrivacyMargin(int left, int right) {
      return this;
    }

    public Builder setPrivacyOffsetY(int offset) {
      return this;
    }

    public Builder setNumberSize(int size, boolean bold) {
      return this;
    }

    public Builder setNumberColor(int color) {
      return this;
    }

    public Builder setLogBtnImgPath(String drawableName) {
      return this;
    }

    public Builder setLogBtn(int width, int height) {
      return this;
    }

    public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
      return this;
    }

    public Builder setPrivacyAlignment(String text, String name1, String url1, String name2,
        String url2, String name3, String url3, String name4, String url4) {
      return this;
    }

    public Builder setCheckTipText(String text) {
      return this;
    }

    public Builder setPrivacyText(int size, int color, int linkColor, boolean center,
        boolean bold) {
      return this;
    }

    public Builder setCheckBoxLocation(int location) {
      return this;
    }

    public GenAuthThemeConfig build() {
      return new GenAuthThemeConfig(this);
    }
  }
}
