package com.priveno.jungleboyadventure2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.priveno.jungleboyadventure2";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 182;
    public static final String VERSION_NAME = "2.1.6";
}
