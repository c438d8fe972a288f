package com.yc.healthcare;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");

    public static final String APPLICATION_ID = "com.yc.healthcare";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 14;

    public static final String VERSION_NAME = "26.10.23.2";
    public static final Integer time = 20210824;

}
