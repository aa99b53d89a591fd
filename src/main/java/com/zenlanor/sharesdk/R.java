package com.zenlanor.sharesdk;

public final class R {
  private R() {}
}
