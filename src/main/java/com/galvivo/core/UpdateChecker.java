package com.galvivo.core;

import com.galvivo.activity.Preferences;
import com.galvivo.config.AppConstants;

/**
 * The newest app version the server reports, and whether the update alert is still due for it.
 * The alert is shown once per version: dismissAlert stores that version as checked.
 */
public class UpdateChecker {

    private static int latestVersion;

    /**
     * Keeps the version the server reports (major * 1000 + revision, like versionCode), its
     * display text ("Android 2.045"). The store page (url) is not kept: the update dialog opens
     * the store itself.
     */
    public static void record(int version, String displayText, String url) {
        latestVersion = version;
        Preferences.setString(Preferences.VERSION_ALERT_DISPLAY_STRING, displayText);
    }

    /**
     * True while the reported version is newer than the installed one and the alert has not been
     * dismissed for it.
     */
    public static boolean isUpdateNeeded() {
        return latestVersion > AppConstants.versionCode
                && latestVersion > Preferences.getInt(Preferences.LAST_VERSION_CHECKED);
    }

    public static String getLatestVersion() {
        return Preferences.getString(Preferences.VERSION_ALERT_DISPLAY_STRING);
    }

    public static void dismissAlert() {
        Preferences.setInt(Preferences.LAST_VERSION_CHECKED, latestVersion);
    }
}
