/*
 * Keeps static screen and session state and turns screen on/off, user input and time changes into
 * ActivityDispatcher events and activityRegistry refreshes. enabled holds the last known screen
 * state. onScreenOn and onScreenOff act only when that state changes, or on the very first screen
 * event. updateScreenState records user presence and first calls onScreenOn if the screen is still
 * marked off. The class also checks package names against an exclusion list and chooses a country
 * code from the SIM or the locale.
 */
package com.galvivo.config;

import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.TimezoneChangeEvent;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.SleepDetector;
import com.galvivo.core.AppComponents;

import java.util.TimeZone;

public class DebugFlags {
    public static boolean autoResume;
    public static boolean flagA;
    public static boolean flagL;
    public static boolean flagH;
    public static boolean flagP;
    public static int lastDayIndex = -1;
    public static String ownPackage;
    public static String pinValue;
    private static String pendingSource;
    private static boolean inputRecorded;
    private static boolean firstScreenEvent;
    public static boolean enabled;
    public static long fallbackEnd;
    public static long cutoffTime;
    public static long userPresentTime;
    public static boolean suppressOff;
    public static int counter;
    public static int state;
    public static int locationMode;
    public static long lastLaunchTime;
    public static String homePackage;
    private static String simCountryCode;
    public static boolean lightTracked, lowBattery, airplaneMode, charging, pluggedIn, inCall, ringing, shutdown,
            logEnabled, skipCalibration, frequentCalibration, moveCheckForced, disabled, active, usageStatsAllowed,
            startupDone, verbose, serialExperiment, trackingMoves, disableOnStart, useAndroidMethod;

    static {
        DebugFlags.pinValue = "1234567890";
        // Starts empty, and isExcludedPackage compares against this value.
        DebugFlags.ownPackage = "";
        DebugFlags.inputRecorded = false;
        // Starts true so the first screen event is handled even if enabled already matches it.
        DebugFlags.firstScreenEvent = true;
    }

    /**
     * ReportBuilder.zoneOffset holds the last seen zone offset. On a change the event carries the
     * difference: an offset moving from 3600000 to 7200000 gives 3600000. Timeslots.nextDay runs
     * on every call.
     */
    public static void onTimeChanged(long n) {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getOffset(n);
        if (offset != ReportBuilder.zoneOffset) {
            // The calendar and formatter switch to the new zone before the change event is sent.
            CalendarDate.refreshCalendar();
            TimeFormatter.setTimeZone(TimeZone.getDefault());
            long n2 = offset - ReportBuilder.zoneOffset;
            ReportBuilder.zoneOffset = offset;
            ActivityDispatcher.processEvent(new TimezoneChangeEvent(n2), true);
        }
        Timeslots.nextDay(n);
    }

    public static void setSimCountryCode(String code) {
        DebugFlags.simCountryCode = code;
    }

    /**
     * The SIM's country when known, else the locale's, upper case ("US").
     */
    public static String getCountryCode() {
        String code = DebugFlags.simCountryCode;
        if (code == null || code.isEmpty())
            code = java.util.Locale.getDefault().getCountry();
        return code.toUpperCase(java.util.Locale.US);
    }

    public static boolean isDebugMode() {
        return Preferences.debugMode;
    }

    public static String getPendingSource() {
        return DebugFlags.pendingSource;
    }

    /**
     * Compares case-insensitively against ownPackage and four fixed package names.
     */
    public static boolean isExcludedPackage(String s) {
        return GeneralUtils.sameTextIgnoreCase(s, DebugFlags.ownPackage) || GeneralUtils.sameTextIgnoreCase(s, "com.android.systemui") || GeneralUtils.sameTextIgnoreCase(s, "android") || GeneralUtils.sameTextIgnoreCase(s, "com.google.android.gms") || GeneralUtils.sameTextIgnoreCase(s, "com.urbandroid.lux");
    }

    /**
     * True while a phone episode is still open after onScreenOff, e.g. on a repeated off event;
     * once onScreenOff has sent ScreenOffEvent the episode is no longer a phone one.
     */
    public static boolean shouldTrackScreenOff() {
        Episode current = ActivityDispatcher.current;
        return !DebugFlags.suppressOff && current != null && current.phoneType;
    }

    public static boolean isUserPresent() {
        // Set by updateScreenState and cleared by onScreenOff.
        return DebugFlags.inputRecorded;
    }

    /**
     * Key 206 always becomes false. Key 211 gets the off time only when input was recorded while
     * the screen was on. Presence and pinValue are cleared on every call.
     */
    public static void onScreenOff() {
        boolean on = DebugFlags.enabled;
        DebugFlags.enabled = false;
        Preferences.setBoolean(206, false);
        if (DebugFlags.inputRecorded && on)
            Preferences.setLong(211, System.currentTimeMillis());
        DebugFlags.inputRecorded = false;
        DebugFlags.pinValue = "";
        if (on || DebugFlags.firstScreenEvent) {
            DebugFlags.firstScreenEvent = false;
            final boolean b2 = Preferences.trackMode== 0;
            // ScreenOffEvent is sent only when tracking is not off, suppressOff is false and the
            // current episode is a phone one.
            if (!b2 && !DebugFlags.suppressOff) {
                Episode current = ActivityDispatcher.current;
                if (current != null && current.phoneType)
                    ActivityDispatcher.processEvent(new ScreenOffEvent(), true);
            }
            AppComponents.activityRegistry.refreshAll(false);
            LogRegistry.startStopLog.log("Screen off");
            LogRegistry.phoneAppsLog.log("Screen off");
            // The off time goes to both fallbackEnd and key 121, and onScreenOn reads it back.
            Preferences.setLong(121, DebugFlags.fallbackEnd = System.currentTimeMillis());
        }
    }

    /**
     * Key 206 always becomes true. The rest runs only on an off-to-on change or on the first
     * screen event.
     */
    public static void onScreenOn() {
        final boolean b = !DebugFlags.enabled;
        DebugFlags.enabled = true;
        Preferences.setBoolean(206, true);
        if (b || DebugFlags.firstScreenEvent) {
            DebugFlags.firstScreenEvent = false;
            AppComponents.activityRegistry.refreshAll(false);
            LogRegistry.startStopLog.log("Screen on");
            LogRegistry.phoneAppsLog.log("Screen on");
            DebugFlags.cutoffTime = System.currentTimeMillis();
            // Copies the previous screen-off time into key 358 before cutoffTime marks the moment
            // the screen came on.
            Preferences.setLong(358, DebugFlags.fallbackEnd);
            DetailedStats.saveInstant(System.currentTimeMillis());
        }
    }

    public static void setPendingSource(String k) {
        DebugFlags.pendingSource = k;
    }

    /**
     * Turns the screen on first if needed, then stamps presence in memory and in key 211. Passing
     * sync=true skips the final refresh.
     */
    public static void updateScreenState(boolean sync, String source) {
        if (!DebugFlags.enabled)
            onScreenOn();

        DebugFlags.inputRecorded = true;
        DebugFlags.userPresentTime = System.currentTimeMillis();
        Preferences.setLong(211, System.currentTimeMillis());
        SleepDetector.onUserPresent(source);
        if (!sync)
            AppComponents.activityRegistry.refreshAll(false);
    }
}
