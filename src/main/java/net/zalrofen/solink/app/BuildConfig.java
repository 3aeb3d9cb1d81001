package net.zalrofen.solink.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.zalrofen.solink.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 183;
  public static final String VERSION_NAME = "1.0.17_a0fb172";
  public static final boolean DEBUG_MODE = false;
}
