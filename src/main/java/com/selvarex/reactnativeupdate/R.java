package com.selvarex.reactnativeupdate;

public final class R {
  private R() {
  }

  public static final class string {
    public static int pushy_build_time = 2131952748;

    private string() {
    }
  }

  public static final class xml {
    public static int pushy_file_paths = 2132148238;

    private xml() {
    }
  }
}
