package com.valnetix.guotaiyayi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.valnetix.guotaiyayi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "2.7.3";
}
