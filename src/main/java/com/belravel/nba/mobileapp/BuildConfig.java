package com.belravel.nba.mobileapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belravel.nba2kleague";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nba_2k";
  public static final int VERSION_CODE = 1812106;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean ENABLE_CRASHLYTICS = false;
  public static final boolean ENABLE_TEST_ENVIRONMENT = false;
  public static final boolean ENABLE_TEST_NOTIFICATION = false;
}
