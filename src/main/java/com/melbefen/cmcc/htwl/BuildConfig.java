package com.melbefen.cmcc.htwl;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
