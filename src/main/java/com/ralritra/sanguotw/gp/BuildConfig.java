package com.ralritra.sanguotw.gp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
