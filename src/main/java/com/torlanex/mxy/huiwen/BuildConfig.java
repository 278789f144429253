package com.torlanex.mxy.huiwen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlanex.mxy.huiwen";
  public static final String FLAVOR = "wandoujia_channel";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
}
