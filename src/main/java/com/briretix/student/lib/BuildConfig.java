package com.briretix.student.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.briretix.studentClientBetaBRIRETIX";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "custom";
  public static final int VERSION_CODE = 5010250;
  public static final String VERSION_NAME = "5.01.025";
  public static final String PERMISSION_NAME = "com.briretix.P_briretix";
}
