package com.letv.lecloud.disk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.letv.lecloud.disk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "letv";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.2.8";
}
