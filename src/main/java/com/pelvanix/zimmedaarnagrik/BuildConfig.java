package com.pelvanix.zimmedaarnagrik;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pelvanix.zimmedaarnagrik";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 23;
    public static final String VERSION_NAME = "1.1.12";
}
