package com.renrerel.dfl168a;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renrerel.dfl168a";
  public static final String BUILD_TYPE = "release";
}
