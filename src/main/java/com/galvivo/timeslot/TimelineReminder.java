/*
 * Shows or hides a reminder text through AppComponents.notificationHelper, based on a minute count
 * and several stored preferences. resetReminder postpones it, and checkReminder decides on each
 * call. The dismissed flag makes the text go out once, then again only after a hide. It also
 * lazily holds one PersistentStatsList.
 */
package com.galvivo.timeslot;

import android.text.format.DateUtils;

import com.galvivo.AppState;
import com.galvivo.core.AppComponents;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;

public class TimelineReminder {

    private static boolean dismissed;
    private static PersistentStatsList instance;

    public static void resetReminder() {
        int day = ReportBuilder.sessionStore.previousDay().toInt();
        Preferences.setInt(337, day);
        // Four hours ahead (2 × 7,200,000 ms); until then, and until the day moves past the one
        // stored above, checkReminder stays hidden.
        Preferences.setLong(359, System.currentTimeMillis() + 7200000*2);
        AppComponents.notificationHelper.showMessage(null);
        dismissed = false;
    }

    public static PersistentStatsList getInstance() {
        if (instance == null) {
            instance = new PersistentStatsList();
        }
        return instance;
    }


    /**
     * Shows only when all of these hold: the preference 336 threshold, divided from ms into whole
     * minutes, is nonzero and below minutes; the previous day is after the stored day; cleanResult
     * exceeds preference 207; and the postpone time has passed. For example, 1,800,000 ms gives
     * 30, so 45 minutes passes and 30 does not.
     */
    public static void checkReminder(int minutes) {
        boolean show = true;
        long threshold = Preferences.getLong(336) / DateUtils.MINUTE_IN_MILLIS;
        if (
            (threshold == 0 || minutes <= threshold)
            ||
            (ReportBuilder.sessionStore.previousDay().toInt() <= Preferences.getInt(337))
            ||
            (ReportBuilder.cleanResult <= Preferences.getInt(207))
            ||
            (System.currentTimeMillis() < Preferences.getLong(359))
        ) {
            show = false;
        }
        if (show) {
            // A text already sent is not sent again; any failing check below hides it and allows
            // it to be sent again.
            if(!dismissed) {
                dismissed = true;
                AppComponents.notificationHelper.showMessage("Check your timeline for yesterday!");
            }
        } else {
            AppComponents.notificationHelper.showMessage(null);
            dismissed = false;
        }
    }

}
