package com.ea.games;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ea.games";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlayROW";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: googlePlayROW
  public static final String FLAVOR_provider = "googlePlay";
  public static final String FLAVOR_region = "ROW";
}
