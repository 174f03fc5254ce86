/*
 * Switches tracking among three modes: 0 is off, 1 is paused and 2 is on. The mode is held in
 * Preferences.trackMode and mirrored to key 5. Each switch sends its dispatcher event and
 * refreshes the registry only on a real mode change, but it restarts the service listeners on
 * every call. trackOn also restarts Wi-Fi and location work. checkExpiry turns tracking back on
 * from off when the scheduled time in key 100 has passed, or when that key is -1 and
 * DebugFlags.autoResume is set.
 */
package com.galvivo.config;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Episode;
import com.galvivo.event.TrackOffEvent;
import com.galvivo.event.TrackOnEvent;
import com.galvivo.event.TrackSaveEvent;
import com.galvivo.service.GalviVoService;
import com.galvivo.core.AppComponents;

public class AuthState {

    public static boolean paused;
    /** Time the charger was last connected; kept in memory. */
    public static long lastPowerTime;

    public static void setLastPowerTime(long time) {
        lastPowerTime = time;
    }

    public static boolean isBlocked() {
        return Preferences.trackMode== 0;
    }

    /**
     * Always returns true. Listener, Wi-Fi and location restarts run even when the mode was
     * already 2.
     */
    public static boolean trackOn() {
        // Zeroing key 100 cancels any scheduled resume that checkExpiry would act on.
        Preferences.setLong(80,  0);
        Preferences.setInt(39, 0);
        Preferences.setLong(100,  0);

        // already on? no need for event
        if (Preferences.trackMode != 2) {
            Preferences.trackMode = 2;
            Preferences.setInt(5, 2);
            ActivityDispatcher.processEvent(new TrackOnEvent(), true);
            AppComponents.activityRegistry.refreshAll(false);
        }

        GalviVoService.startStopListeners(false, false);
        DebugLog.enabled = true;
        DebugLog.startWifiScan("track on");
        ((DeviceInfoHelper) AppComponents.scheduler).updateWifiStatus();
        LocationScheduler.restartLocation("track on");

        Episode current = ActivityDispatcher.current;
        // A correction flow runs only for a split current episode whose numberId is non-zero.
        if (current != null && current.split && current.numberId != 0) {
            new TimeslotUpdate(2, current.numberId, current.eventTime, 0L, null).runCorrectionFlow();
        }

        LogRegistry.startStopLog.log("Track on");
        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
        return true;
    }

    /**
     * Unlike trackOn, this leaves keys 80 and 100 alone, so a pending scheduled resume is kept. It
     * always returns true.
     */
    public static boolean pauseTracking() {
        Preferences.setInt(39, 0);

        if (Preferences.trackMode != 1) {
            Preferences.trackMode = 1;
            paused = true;
            Preferences.setInt(5, 1);
            ActivityDispatcher.processEvent(new TrackSaveEvent(), true);
            AppComponents.activityRegistry.refreshAll(false);
        }

        GalviVoService.startStopListeners(false, false);
        return true;
    }

    /**
     * The log line, TrackOffEvent and the first refresh happen only when the mode was not already
     * 0.
     */
    public static void trackOff() {
        if (Preferences.trackMode != 0) {
            Preferences.trackMode = 0;
            Preferences.setInt(5, 0);
            LogRegistry.startStopLog.log("Track off");
            ActivityDispatcher.processEvent(new TrackOffEvent(), false);
            AppComponents.activityRegistry.refreshAll(false);
        }

        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
        GalviVoService.startStopListeners(false, false);
    }

    /**
     * Acts only in mode 0, so a paused state is never resumed here. For example, key 100 = 5000
     * with timeout 6000 turns tracking on, while timeout 5000 does not because the check is
     * strict. A key value of 0 never resumes.
     */
    public static void checkExpiry(long timeout) {

        if (Preferences.trackMode == 0) {
            long scheduledTrackOn = Preferences.getLong(100);

            boolean flag = false;
            if (scheduledTrackOn == -1)
                flag = DebugFlags.autoResume;
            if (scheduledTrackOn == -1 && flag)
                trackOn();
            else if (scheduledTrackOn > 0 && timeout > scheduledTrackOn)
                trackOn();
        }
    }
}
