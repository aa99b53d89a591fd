// Stand-in for the China Mobile one-tap login SDK: the look of its auth page. The page here shows
// the app's content view and the login button; offsets, sizes, colours and images are taken and
// not drawn.
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {
  private final View authContentView;
  private final String logBtnText;
  private final GenLoginClickListener logBtnClickListener;
  private final GenBackPressedListener backPressedListener;

  private GenAuthThemeConfig(Builder builder) {
    authContentView = builder.authContentView;
    logBtnText = builder.logBtnText;
    logBtnClickListener = builder.logBtnClickListener;
    backPressedListener = builder.backPressedListener;
  }

  public View getAuthContentView() {
    return authContentView;
  }

  public String getLogBtnText() {
    return logBtnText;
  }

  public GenLoginClickListener getLogBtnClickListener() {
    return logBtnClickListener;
  }

  public GenBackPressedListener getBackPressedListener() {
    return backPressedListener;
  }

  public static class Builder {
    private View authContentView;
    private String logBtnText;
    private GenLoginClickListener logBtnClickListener;
    private GenBackPressedListener backPressedListener;

    public Builder setAuthContentView(View view) {
      authContentView = view;
      return this;
    }

    public Builder setLogBtnText(String text, int color, int size, boolean bold) {
      logBtnText = text;
      return this;
    }

    public Builder setLogBtnClickListener(GenLoginClickListener listener) {
      logBtnClickListener = listener;
      return this;
    }

    public Builder setGenBackPressedListener(GenBackPressedListener listener) {
      backPressedListener = listener;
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
