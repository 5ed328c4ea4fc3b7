package org.alrilix.alrilix;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.alrilix.alrilix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 352;
  public static final String VERSION_NAME = "3.5.2";
  public static final Boolean AD = true;
}
