package com.telleza.my;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telleza.my";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 602051;
    public static final String VERSION_NAME = "6.2.5.1";
}
