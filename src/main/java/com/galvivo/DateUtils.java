package com.galvivo;

/**
 * Start-up date checks.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True on a build that starts straight in lock-screen mode, skipping the tutorial. This build
     * is not one, so the tutorial runs.
     */
    public static boolean isNeedsCheck() {
        return false;
    }
}
