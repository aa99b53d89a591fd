package com.selvarex.reactnativecachemanager;

public final class R {
  private R() {
  }
}
