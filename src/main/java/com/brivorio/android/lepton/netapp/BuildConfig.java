package com.brivorio.android.lepton.netapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivorio.android.lepton.netapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "22.12.2";
  public static final int VERSION_CODE = 1475933;
}
