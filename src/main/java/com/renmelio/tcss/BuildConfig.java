package com.renmelio.tcss;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
