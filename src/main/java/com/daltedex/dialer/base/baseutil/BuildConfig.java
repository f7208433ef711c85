package com.daltedex.dialer.base.baseutil;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daltedex.dialer.base.baseutil";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6999;
  public static final String VERSION_NAME = "6.9.9.9";
  public static final String MAIN_APP_ID = "com.game.matrix_crazygame.beta";
  public static final String GIT_BRANCH = "cgb/6753_1001_9014_ultimate";
  public static final String GIT_LAST_COMMIT_ID = "4c230e957";
}
