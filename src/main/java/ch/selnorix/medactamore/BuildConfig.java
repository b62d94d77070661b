package ch.selnorix.medactamore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.selnorix.medactamore";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.7.3p";
  public static final int VERSION_CODE = 39;
}
