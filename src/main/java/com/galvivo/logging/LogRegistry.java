/*
 * Holds the app's FileLog instances as static constants and writes every queued log to disk in one
 * pass. dumpLogs builds a shared file prefix from the output folder and ReportBuilder.cleanResult.
 * It first flushes the static logs, each under its own file name, and then every FileLog under the
 * same prefix. When profiling is on, it reports the elapsed time as an event.
 */
package com.galvivo.logging;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.EventQueue;

import java.io.IOException;
import java.util.ConcurrentModificationException;

/**
 * Just a static registry of FileLog instances.
 */

public class LogRegistry {

    //Standard debug logs
    public static final FileLog debugLog = new FileLog("DebugLog", "debug.txt", false);
    public static final FileLog engagementLog = new FileLog("EngagementLog", "first_week_engagement.txt", false);
    public static final FileLog assistantLog = new FileLog("AssistantLog", "assistant.txt", false);
    public static final FileLog appCategorizationLog = new FileLog("AppCategorizationLog", "app_categorization.txt", false);
    public static final FileLog billingLog = new FileLog("BillingLog", "billing.txt", false);
    public static final FileLog calendarLog = new FileLog("CalendarLog", "calendar.txt", false);
    public static final FileLog eventLog = new FileLog("EventLog", "events.txt", false);
    public static final FileLog feedbackLog = new FileLog("FeedbackLog", "feedback.txt", false);
    public static final FileLog locationInputLog = new FileLog("LocationInputLog", "location_input.txt", false);
    public static final FileLog nnLog = new FileLog("NNLog", "neural_network.txt", false);
    /**
     * callsLog is the only instance built with verbose set, so each of its lines is also sent to
     * its ErrorLogger as it is logged.
     */
    public static final FileLog callsLog = new FileLog("CallsLog", "calls.txt", true);
    public static final FileLog placeModelLog = new FileLog("PlaceModelLog", "place_model.txt", false);
    public static final FileLog fsTemp = new FileLog("FsTemp", "fs_temp.txt", false);
    public static final FileLog stableTemp = new FileLog("StableTemp", "stable_temp.txt", false);
    public static final FileLog roomDetailLog = new FileLog("RoomDetailLog", "room_detail.txt", false);
    public static final FileLog sleepLog = new FileLog("SleepLog", "sleep_model.txt", false);
    public static final FileLog startStopLog = new FileLog("StartStopLog", "start_stop.txt", false);
    public static final FileLog admInvitesLog = new FileLog("AdmInvitesLog", "adm_invites.txt", false);
    public static final FileLog admInfosLog = new FileLog("AdmInfosLog", "adm_info.txt", false);
    public static final FileLog wifiLog = new FileLog("Wifi", "wifi.txt", false);
    public static final FileLog networkLog = new FileLog("Network", "network_replies.txt", false);
    public static final FileLog loginLog = new FileLog("Login", "login.txt", false);
    public static final FileLog devicesLog = new FileLog("Devices", "devices.txt", false);
    public static final FileLog navigationLog = new FileLog("Navigation", "navigation.txt", false);
    public static final FileLog phoneAppsLog = new FileLog("PhoneAppsLog", "phone_apps.txt", false);
    public static final FileLog backupLog = new FileLog("BackupLog", "backup.txt", false);

    /**
     * Appends the pending lines of every log to its file in the given folder, all with a common prefix.
     */

    public static void dumpLogs(String output_dir) {
        // start stays 0 unless profiling is on, and it is only read when profiling is on.
        long start = 0;
        try {
            if (Preferences.profilePerformance) start = System.nanoTime();

            // output_dir must end with a separator. With "/d/" and a cleanResult of "abc",
            // debugLog is written to "/d/abc_debug.txt".
            String prefix = output_dir + ReportBuilder.cleanResult + "_";

            // These flushes throw IOException, which ends the whole dump. LogRegistry after a failing one
            // are skipped this time and keep their queued entries for the next dump.
            GeolocationLog.flush(prefix + "geolocation_history.txt");
            PlaceHistoryLog.flush(prefix + "place_history.txt");
            PlaceLog.flush(prefix + "place_detail.txt");
            RoomHistoryLog.flush(prefix + "room_history.txt");
            HistoryLog.flush(prefix + "history.txt");
            SensorLog.flush(prefix + "move.txt");
            ItemLog.flush(prefix + "activity_set.txt");

            // flushTo catches and logs its own exceptions, so a failing FileLog does not stop the
            // ones after it.
            debugLog.flushTo(prefix);
            roomDetailLog.flushTo(prefix);
            eventLog.flushTo(prefix);
            calendarLog.flushTo(prefix);
            appCategorizationLog.flushTo(prefix);
            nnLog.flushTo(prefix);
            sleepLog.flushTo(prefix);

            placeModelLog.flushTo(prefix);

            fsTemp.flushTo(prefix);
            stableTemp.flushTo(prefix);

            callsLog.flushTo(prefix);
            locationInputLog.flushTo(prefix);
            startStopLog.flushTo(prefix);
            billingLog.flushTo(prefix);
            feedbackLog.flushTo(prefix);
            engagementLog.flushTo(prefix);
            assistantLog.flushTo(prefix);
            admInvitesLog.flushTo(prefix);
            wifiLog.flushTo(prefix);
            networkLog.flushTo(prefix);
            loginLog.flushTo(prefix);
            devicesLog.flushTo(prefix);
            navigationLog.flushTo(prefix);
            backupLog.flushTo(prefix);
            phoneAppsLog.flushTo(prefix);

            // The reported value is the elapsed time in nanoseconds.
            if (Preferences.profilePerformance)
                EventQueue.queueLegacyEvent("dumpLogs", (System.nanoTime() - start));
        } catch (IOException | ConcurrentModificationException ignored) {
            ignored.printStackTrace();
        }
    }

}
