package net.dortero.androidlibs.paperboy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
