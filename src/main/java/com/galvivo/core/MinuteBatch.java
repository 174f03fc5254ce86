/*
 * Periodic driver that, once enough time has passed since its previous run, calls a fixed sequence
 * of tracking, calendar, place, question and scheduler checks. It then runs an hourly block and a
 * randomly spaced daily block. The static lastRunTime gates every run, and gapDetected records a
 * long pause for other code to read. The hourly and daily blocks are gated by timestamps stored in
 * Preferences.
 */
package com.galvivo.core;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.billingclient.PlayBillingManager;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.matching.TrajectoryMatcher;
import com.galvivo.config.AppConstants;
import com.galvivo.config.AuthState;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.PlaceTracker;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.SleepDetector;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.question.PlaceModelQuestion;
import com.galvivo.service.GalviVoService;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.TimelineReminder;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.util.StringUtil;

public class MinuteBatch {
    /**
     * Set to class-load time, so the first batch can run only 30 s (runBatch) or 90 s (runIfDue)
     * after the class is loaded.
     */
    public static long lastRunTime = System.currentTimeMillis();
    /**
     * True for the current batch when more than 120 s passed since the previous one; e.g. runs at
     * 10:00:00 and 10:02:30 (150 s) set it.
     */
    public static boolean gapDetected;

    public static void runIfDue() {
        if ((System.currentTimeMillis() - lastRunTime) > 90 * 1000) {
            runBatch(System.currentTimeMillis());
        }
    }

    public static void runBatch(long now) {
        long minSinceStartup = now - lastRunTime;
        // Calls less than 30 s apart do nothing and leave lastRunTime unchanged, so the next call
        // still measures from the last real run.
        if (minSinceStartup > 30 * 1000) {
            // profiling
            long s = 0;
            if (Preferences.available && Preferences.profilePerformance)
                s = System.nanoTime();
            if (lastRunTime != 0 && (now - lastRunTime) > 120 * 1000) {
                gapDetected = true;
            } else {
                gapDetected = false;
            }
            // Updated before any work, so if a later step throws, the next call still waits out
            // the interval instead of retrying at once.
            lastRunTime = now;
            Preferences.setLong(99, System.currentTimeMillis());
            if (AppConstants.debugBuild) {
                if (Preferences.debugMode) {
                    LogRegistry.debugLog.log("Minute batch is alive at " + TimeFormatter.formatTime(System.currentTimeMillis()));
                }
            }
            AppComponents.scheduler.tryLowMemoryCallback();
            if (GalviVoService.geoTracker != null) {
                GalviVoService.geoTracker.flush();
            }
            DebugFlags.onTimeChanged(now);
            AuthState.checkExpiry(now);
            GoalsList.checkAndCalculateAll(false, 0);
            CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, false, false, "minute");
            PlaceDetector.checkUnknownPlaces();
            LocationScheduler.checkLocation(false);
            AppComponents.questionManager.refresh();
            if (System.currentTimeMillis() - Preferences.getLong(103) > 20 * 60 * 1000) {
                DebugLog.log("save temp scan");
            }
            ComputerTracker.checkComputerActivity();
            ComputerTracker.closeStalePeriod();
            ActivityDispatcher.checkPendingCleans();
            ((NeuralNetworkManager) ActivityDispatcher.listener).calibrateIfNeeded();
            // Applies only when the current activity's id equals type 96 and it is not split. A
            // nonzero trajectory match replaces its activity id; 0 keeps it.
            if (ActivityDispatcher.current != null && ActivityDispatcher.current.activityId == ActivityCache.getTypeId(96)
                    && !ActivityDispatcher.current.split) {
                long activityId = TrajectoryMatcher.findTrajectory(ActivityDispatcher.current, true);
                if (activityId != 0)
                    ActivityDispatcher.current.activityId = activityId;
            }
            SleepDetector.check();
            PlaceGuesser.updateGuesses(PlaceTracker.placeId);
            if (AppComponents.questionManager.canAddPlaceModel()) {
                AppComponents.questionManager.display(new PlaceModelQuestion(PlaceTracker.placeId));
            }
            AppComponents.scheduler.runPeriodicTasks(now);
            int minute = TimeFormatter.minuteOfDay(now, ReportBuilder.zoneOffset);
            long lastHourly = Preferences.getLong(123);
            // Runs at minute 0 of each hour in ReportBuilder.zoneOffset, or whenever an hour or
            // more has passed since the time stored at key 123. The second test covers hours in
            // which no batch fell on minute 0.
            if ((minute % 60 == 0) || now - lastHourly >= 60 * 60 * 1000) {
                Preferences.setLong(123, now);
                LogRegistry.startStopLog.log("Hourly alive");
                int batchRetroMinutes = 5;
                // Cleans from 65 minutes ago (60 plus the 5 retro minutes); e.g. at 14:00 it
                // cleans from 12:55.
                ActivityDispatcher.cleanFrom(System.currentTimeMillis() - (60 * 60 * 1000) - batchRetroMinutes * 60 * 1000);
                SleepDetector.check();
                if (!Preferences.getBoolean(266)) {
                    Preferences.setBoolean(266, true);
                }
                AppComponents.scheduler.initialize();
                PlayBillingManager.getInstance(ReportBuilder.appContext);
                if (PlayBillingManager.isPremiumUser()) {
                    PlayBillingManager.getInstance(ReportBuilder.appContext).cacheSubscription(BillingStatus.getInstance());
                }
                NotificationHelper.checkNotificationPermission();
                EngagementManager.maybeExecuteStep(now, false);
                AssistantManager.getInstance().onTimeTick(now);
                ReportBuilder.updateMostVisitedPlace();
            }
            TimelineReminder.checkReminder(minute);
            // Daily block: it is due once the time stored at key 357 is reached, and it ends by
            // storing the next due time.
            if (now >= Preferences.getLong(357)) {
                TimeslotCache.clearAllCaches();
                int maxBackupCount = Preferences.getInt(183);
                long lastBackupTime = Preferences.getLong(184);
                // Math.abs makes a clock moved backward count as elapsed time too, so the 5-minute
                // spacing applies either way.
                boolean tooLongAgo = Math.abs(System.currentTimeMillis() - lastBackupTime) >= 5 * 60 * 1000;
                if (maxBackupCount > 0 && tooLongAgo) {
                    long since = System.currentTimeMillis();
                    long monthToMs = 30L * 86400 * 1000;
                    // maxBackupCount counts 30-day months; e.g. 2 gives a start point 60 days
                    // (5,184,000,000 ms) before now. The int times long product is computed in
                    // long.
                    since = since - (maxBackupCount * monthToMs);
                    int deleted = TimeslotCache.countTimeslots(since);
                    int deletedL = DataStore.countLocationsSince(since);
                    Preferences.setLong(184, System.currentTimeMillis());
                    AppComponents.errorLogger.logKeyValue("autoBackup", Integer.toString(deleted+deletedL));
                }
                DataMaintenance.deleteOlderThanWeek(now);
                AppComponents.scheduler.fetchAndroidVersionInfo(now);
                // Daily batch runs between 12 and 36 hours from now
                long dayPlus = (12 * 3600 * 1000) + (long) (Math.random() * (24 * 3600 * 1000));
                LogRegistry.startStopLog.log("Next random daily in "
                        + TimeFormatter.formatDuration(dayPlus, false));
                AppComponents.errorLogger.logKeyValue("dailyMaintenance", TimeFormatter.formatDuration(dayPlus, false));
                // The next due time is measured from the current clock, not from the previous due
                // time, so a late run also shifts later runs.
                Preferences.setLong(357, System.currentTimeMillis() + dayPlus);
            }
            if (Preferences.available && Preferences.profilePerformance)
                StringUtil.logElapsed(s, "MinuteBatch");
        }
    }
}
