package com.syvitro.beatx.remote;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvitro.beatx.remote";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 120261113;
  public static final String VERSION_NAME = "2.3.0.3";

  public static final boolean isDebug = false;
}
