package com.selvarex.reactnativeoneshare;

public final class R {
  private R() {
  }
}
