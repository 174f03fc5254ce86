package com.galvivo.activity2;

import com.galvivo.activity.DataStore;
import com.galvivo.config.UserSettings;
import com.galvivo.core.AppComponents;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.event.PhoneAppEvent;
import com.galvivo.ui.tutorial.ColorUtils;

/****************************************************************************************************
 * Utility methods for processing phone events.
 ****************************************************************************************************/
public class ActivityLogger {

    static {
        if (AppComponents.errorLogger == null) {
            throw null;
        }
    }

    private static PhoneAppEvent currentEvent;

    /**
     * @return the last recorded phone event
     */
    public static PhoneAppEvent getCurrent() {
        return currentEvent;
    }

    /***********************************************************************************************
     * Data logging
     **********************************************************************************************/

    /**
     * Records a phone app usage period, shifting it when the timestamp is ahead of or too far behind the clock
     */
    public static void recordActivity(String packageName, String appTitle, long windowStart, long windowEnd, long timestamp, String eventType, String taskName) {
        // Nothing is recorded unless all four strings are non-null and non-empty.
        if (packageName != null && !packageName.isEmpty() && appTitle != null && !appTitle.isEmpty() &&
                eventType != null && !eventType.isEmpty() && taskName != null && !taskName.isEmpty()) {

            // A future timestamp shifts the window back by the excess. A timestamp more than 30000
            // ms old shifts it forward. For example, a timestamp 45000 ms behind moves both ends
            // by +45000. Within 30000 ms, the window is left unchanged.
            long delta = 0;
            if (timestamp > System.currentTimeMillis()) {
                delta = System.currentTimeMillis() - timestamp;
            } else if (timestamp < System.currentTimeMillis() - 30000) {
                delta = System.currentTimeMillis() - timestamp;
            }

            windowStart += delta;
            windowEnd += delta;

            long categoryId = ColorUtils.resolveId(packageName, appTitle);
            long taskId = DataStore.getOrCreateDeviceId(eventType, taskName, 0);

            // currentEvent and timeslot processing change only when app tracking (key 25) is on. The
            // phone period is saved either way.
            if (UserSettings.isOptionH()) {
                currentEvent = new PhoneAppEvent(appTitle, categoryId, taskId, eventType, windowStart, windowEnd);
                ActivityDispatcher.processEvent(currentEvent, true);
            }
            DetailedStats.savePhonePeriod(categoryId, windowStart, windowEnd, taskId);
        }
    }
}
