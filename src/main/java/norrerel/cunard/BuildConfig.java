package norrerel.cunard;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
