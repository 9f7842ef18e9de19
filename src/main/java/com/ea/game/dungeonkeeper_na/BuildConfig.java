package com.ea.game.dungeonkeeper_na;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ea.game.dungeonkeeper_row";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlayROW";
  public static final int VERSION_CODE = 256700;
  public static final String VERSION_NAME = "1.8.94";
  // Fields from product flavor: googlePlay
  public static final String FLAVOR_provider = "googlePlay";
  // Fields from product flavor: ROW
  public static final String FLAVOR_region = "ROW";
}
