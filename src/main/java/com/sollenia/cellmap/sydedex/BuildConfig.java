package com.sollenia.cellmap.sydedex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.sollenia.cellmap.sydedex";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 368842;
  public static final String VERSION_NAME = "3.6.8.8.4.2";
}
