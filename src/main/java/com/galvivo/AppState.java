package com.galvivo;

import com.galvivo.model.SleepDetector;

public class AppState {
    private static boolean active=false;
    private static boolean initialized=false;

    public static boolean isActive() {
        return active;
    }

    /**
     * Runs once. Later calls return at once, and activation also turns SleepDetector off.
     */
    public static void activate() {
        if (initialized) return;
        initialized = true;
        active = true;
        SleepDetector.enabled = false;
    }

    public static boolean isRunning() {
        return AppState.active;
    }
}
