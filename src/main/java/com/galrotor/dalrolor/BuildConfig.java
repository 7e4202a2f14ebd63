package com.galrotor.dalrolor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galrotor.dalrolor";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.10.47";
    public static final int VERSION_CODE = 47;
}
