package com.dc.kailash.game;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.moonwind.sor2.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 6145;
  public static final String VERSION_NAME = "1.2.3.d9f03437";
}
