package com.galvivo;

import androidx.fragment.app.Fragment;
import com.galvivo.ActivityRegistry;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.logging.LogRegistry;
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

    /**
     * Set while the current-activity screen is shown.
     */
    public static CurrentFragment currentFragment;
    public static Fragment extraFragment;
    /**
     * Told when the location or calendar permission it asked for is granted.
     */
    public static PermissionListener locationController;
    public static PermissionListener calendarController;

    public interface PermissionListener {
        void onPermissionGranted();
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * The reason only goes to the navigation log.
     */
    public static void refresh(String reason) {
        LogRegistry.navigationLog.log("refresh : " + reason);
        ActivityRegistry.refreshMain();
    }
}
