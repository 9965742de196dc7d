package com.norterix.netframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.norterix.netframework";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei_store";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    public static final int RUNTIMEENV = 0;
}
