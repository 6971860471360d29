package com.soltevan.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.soltevan.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Yingyongbao";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "2.6.0";
    public static final String HOST_PIC = "http://service.app-host.example:8100/";
    public static final String HOST_URL = "https://app.app-host.example/";
}
