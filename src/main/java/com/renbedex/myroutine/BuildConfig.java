package com.renbedex.myroutine;

/**
 * What Gradle would generate for the release variant.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
