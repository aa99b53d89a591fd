package com.selvarex.reactnativeanalysis;

public final class R {
  private R() {
  }
}
