// Stand-in for the China Mobile one-tap login SDK: told when the auth page is left with back.
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
  void onBackPressed();
}
