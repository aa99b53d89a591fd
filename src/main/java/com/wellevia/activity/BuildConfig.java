package com.wellevia.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.activity";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_NAME = "wellevia";
  public static final String VERSION_NAME = "1.52.0";
}
