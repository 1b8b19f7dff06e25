package com.dalbero;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dalbero.rider";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 73;
    public static final String VERSION_NAME = "1.6.1";
}
