package com.briretix.student.lib;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Same value as BuildConfig.PERMISSION_NAME; the receivers here require it.
     */
    public static final String P_briretix="com.briretix.P_briretix";
  }
}
