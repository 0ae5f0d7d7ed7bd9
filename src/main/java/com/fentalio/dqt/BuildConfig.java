package com.fentalio.dqt;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fentalio.ymyw";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ymyw";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.4";
    public static final String DEF_CUST_ID = "";
    public static final String UMS_APP_ID = "";
    public static final String PRODUCT = "ymyw";
    public static final String SERVER_URL = "https://app.example";
    public static final Boolean SHOW_BOKA_LOGO = true;
    public static final String WEB_CACHE_FLAG = "1";
    public static final String SCREEN_ORIENTATION = "sensorLandscape";
    public static final boolean LOG_OPEN = true;
    public static final Boolean AUTO_START = false;
}
