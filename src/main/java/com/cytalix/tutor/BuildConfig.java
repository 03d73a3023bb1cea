package com.cytalix.tutor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytalix.tutor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "3.3";
  public static final boolean IS_BASE_APK = true;
  public static final String BASE_APK_MARK = "I am the base apk";
  public static final String CHANNEL = "all";
  public static final String TINKER_VERSION = "3.3";
}
