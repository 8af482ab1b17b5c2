package com.pz.phonebooster.androidacts;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.clean.superkm.androidctsab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "URLGDT1";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.2206082.64ae8db";
}
