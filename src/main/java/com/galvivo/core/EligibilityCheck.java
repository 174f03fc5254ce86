/*
 * Decides whether a prompt may be shown by comparing stored timestamps and a session count from
 * Preferences against fixed thresholds, and requires every test to pass.
 */
package com.galvivo.core;

import com.galvivo.activity.Preferences;

public class EligibilityCheck {
    public static boolean isDueForPrompt() {
        long lastTimeAsked = Preferences.getLong(167);
        long lastTimeRated = Preferences.getLong(133);
        long sessionCount = Preferences.getLong(134);
        long lastClickedLater = Preferences.getLong(323);
        // the result of this check is not used
        if (Preferences.getInt(136) != 3) {
        }
        long lastDialogTime = Preferences.getLong(262);

        final long SESSIONS_MINIMUM = 10;
        final long MONTH = 1000L * 3600 * 24 * 30L;
        long now = System.currentTimeMillis();

        // standard tests
        boolean prerequisitesMet = ((now - lastTimeAsked) > 7 * 24 * 3600 * 1000L)
                && ((now - lastTimeRated) > 365 * 24 * 3600 * 1000L)
                && (sessionCount > SESSIONS_MINIMUM)
                && ((now - lastClickedLater) > 3 * 24 * 3600 * 1000L)
                && ((now - lastDialogTime) > MONTH);

        return prerequisitesMet;
    }

}
