package com.galvivo.util;

/**
 * Build constants (what the Android build would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1098;
    public static final String VERSION_NAME = "1.0";
    public static final long BUILD_TIME = 0L;
    public static final boolean USE_TUTORIAL = false;

    private BuildConfig() {
    }
}
