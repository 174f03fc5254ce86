package com.galvivo.backup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.core.AppComponents;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppBootstrap;
import com.galvivo.AppState;
import com.galvivo.AppUtils;
import com.galvivo.InstallationId;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.UserSettings;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Episode;
import com.galvivo.event.AppLaunchEvent;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.PhoneTimeActivity;
import com.galvivo.ui.tutorial.ColorUtils;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialFragment;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class UsageTracker {

    private static boolean manualPeriodSet = false;

    private static ArrayList<UsageEvents.Event> lastEvents = new ArrayList(4);

    private static boolean queryRunning;

    private static String scrollHint = "Scroll to " + DeviceInfoHelper.getAppLabel() + ", click on the name, then allow usage tracking!";

    public static boolean eventsProcessed;

    /**
     * Evaluated during class initialisation, before the static block below runs. Any exception
     * inside the check leaves access false.
     */
    public static boolean hasUsageAccess = checkUsageAccess(true);

    private static final boolean disabled;

    private static ArrayList<ApplicationPeriod> periods = new ArrayList(4);

    /**
     * Nonzero only in debug mode. A first background event with no open period then becomes a
     * period starting here.
     */
    private static long pendingStart = DebugFlags.enabled ? System.currentTimeMillis() : 0;

    static
    {
        disabled = false;
    }

    /**
     * Runs on the main thread, posted from queryUsageEvents. Each query starts at lastEventTime
     * inclusive, so events stamped exactly at that time were already handled by the previous run.
     * They are recognised by matching type, timestamp and package (ignoring case) against
     * lastEvents, and skipped.
     */
    static void processEvents(UsageEvents usageEvents, boolean forceRefresh)
    {
        ArrayList<UsageEvents.Event> events = new ArrayList(4);
        while (usageEvents.hasNextEvent())
        {
            eventsProcessed = true;
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            events.add(event);
            boolean foundLast = false;
            for (UsageEvents.Event lastEvent : lastEvents)
            {
                if (event.getEventType() == lastEvent.getEventType() &&
                        event.getTimeStamp() == lastEvent.getTimeStamp() &&
                        GeneralUtils.sameTextIgnoreCase(event.getPackageName(), lastEvent.getPackageName()))
                {
                    foundLast = true;
                    break;
                }
            }
            if (foundLast) continue;
            String eventStr = "Event : " + TimeFormatter.format(new Date(event.getTimeStamp())) + " ";
            if (event.getEventType() == UsageEvents.Event.CONFIGURATION_CHANGE) eventStr += "CONFIGURATION_CHANGE";
            else if (event.getEventType() == UsageEvents.Event.KEYGUARD_HIDDEN) eventStr += "KEYGUARD_HIDDEN";
            else if (event.getEventType() == UsageEvents.Event.KEYGUARD_SHOWN) eventStr += "KEYGUARD_SHOWN";
            else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) eventStr += "MOVE_TO_BACKGROUND";
            else if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) eventStr += "MOVE_TO_FOREGROUND";
            else if (event.getEventType() == UsageEvents.Event.NONE) eventStr += "NONE";
            else if (event.getEventType() == UsageEvents.Event.SCREEN_INTERACTIVE) eventStr += "SCREEN_INTERACTIVE";
            else if (event.getEventType() == UsageEvents.Event.SCREEN_NON_INTERACTIVE) eventStr += "SCREEN_NON_INTERACTIVE";
            else if (event.getEventType() == UsageEvents.Event.SHORTCUT_INVOCATION) eventStr += "SHORTCUT_INVOCATION";
            else if (event.getEventType() == UsageEvents.Event.STANDBY_BUCKET_CHANGED) eventStr += "STANDBY_BUCKET_CHANGED";
            else if (event.getEventType() == UsageEvents.Event.USER_INTERACTION) eventStr += "USER_INTERACTION";
            eventStr += " " + event.getPackageName();
            LogRegistry.phoneAppsLog.log(eventStr);
            final String packageName = event.getPackageName();
            final long timeStamp = event.getTimeStamp();

            switch (event.getEventType())
            {
                case UsageEvents.Event.CONFIGURATION_CHANGE:
                case UsageEvents.Event.KEYGUARD_HIDDEN:
                case UsageEvents.Event.KEYGUARD_SHOWN:
                case UsageEvents.Event.NONE:
                case UsageEvents.Event.SCREEN_INTERACTIVE:
                case UsageEvents.Event.SCREEN_NON_INTERACTIVE:
                case UsageEvents.Event.SHORTCUT_INVOCATION:
                case UsageEvents.Event.STANDBY_BUCKET_CHANGED:
                    break;
                case UsageEvents.Event.USER_INTERACTION:
                    break;
                case UsageEvents.Event.MOVE_TO_BACKGROUND:
                case 3: // end of day

                {
                    // Closes the current period. With no period yet, a nonzero pendingStart
                    // becomes the start. In every branch the end is set only when the timestamp is
                    // later than the start, and a later background event for the same period moves
                    // its end forward. Otherwise the period stays open with end 0.
                    ApplicationPeriod lastPeriod = getLastPeriod();
                    if (lastPeriod == null && pendingStart != 0)
                    {
                        periods.add(new ApplicationPeriod(pendingStart, packageName));
                        getLastPeriod().end = timeStamp;
                    } else if (lastPeriod != null)
                    {
                        if (GeneralUtils.sameTextIgnoreCase(lastPeriod.applicationPackage, packageName) || lastPeriod.end != 0)
                        {
                            if (GeneralUtils.sameTextIgnoreCase(lastPeriod.applicationPackage, packageName))
                            { //this is a normal case
                                if (timeStamp > lastPeriod.start)
                                {
                                    lastPeriod.end = timeStamp;
                                }
                            } else
                            {
                                if (timeStamp > lastPeriod.start)
                                {
                                    lastPeriod.end = timeStamp;
                                }
                            }
                        }
                        //else this matches another app...
                        else
                        {
                            if (timeStamp > lastPeriod.start)
                            {
                                lastPeriod.end = timeStamp;
                            }
                        }
                    }
                    pendingStart = 0;
                    // Only background events advance lastEventTime, and only forward.
                    lastEventTime = Math.max(lastEventTime, timeStamp);
                }
                break;
                case UsageEvents.Event.MOVE_TO_FOREGROUND:
                case 4: // continuation of the previous day
                {
                    ApplicationPeriod lastPeriod = getLastPeriod();

                    // A foreground event with the same start and package as the last period
                    // repeats it and is ignored. A still-open previous period is closed 1 ms
                    // before the new start so the two never overlap.
                    if (lastPeriod == null || lastPeriod.start != timeStamp || !GeneralUtils.sameTextIgnoreCase(lastPeriod.applicationPackage, packageName))
                    {
                        if (lastPeriod != null && lastPeriod.end == 0)
                        {
                            lastPeriod.end = timeStamp - 1;
                            periods.add(new ApplicationPeriod(timeStamp, packageName));
                        } else
                        {
                            periods.add(new ApplicationPeriod(timeStamp, packageName));
                        }
                    }
                    pendingStart = 0;
                }
                break;
            }
        }
        // The persisted value only ever grows. It is read back when the field is still -1.
        if (lastEventTime > Preferences.getLong(234)) Preferences.setLong(234, lastEventTime);
        lastEvents.clear();
        // Only events at the final lastEventTime are kept for that boundary check. Skipped
        // duplicates are still in events, so they stay remembered. lastEventTime moves only on
        // background events, so a run with only foreground events keeps the old boundary.
        for (UsageEvents.Event event : events)
        {
            if (event.getTimeStamp() == lastEventTime) lastEvents.add(event);
        }
        for (ApplicationPeriod p : periods)
        {
            if (p.end != 0)
                LogRegistry.phoneAppsLog.log("Period : " + p.toString());
        }
        updatePeriods(forceRefresh);
    }

    private static long lastEventTime = -1;


    @TargetApi(21)
    public static void queryUsageEvents(final boolean forceRefresh, final Runnable onDone)
    {
        // A call made while a query is in flight returns at once and its onDone is never run. The
        // flag is cleared on the main thread after processing, or in the catch.
        if (queryRunning) return;
        queryRunning = true;
        if (hasUsageAccess)
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        final UsageStatsManager mUsageStatsManager = (UsageStatsManager) ReportBuilder.appContext.getSystemService("usagestats");

                        // -1 means not loaded yet. A stored 0 or a future time restarts from 1 ms
                        // ago.
                        if (lastEventTime == -1) lastEventTime = Preferences.getLong(234);
                        if (lastEventTime == 0 || lastEventTime > System.currentTimeMillis())
                        {
                            lastEventTime = System.currentTimeMillis() - 1;
                        }
                        // The window is capped at 8 days, 8*24*3600*1000 = 691,200,000 ms, back
                        // from now.
                        if (System.currentTimeMillis() - lastEventTime > 8 * 24 * 3600 * 1000l)
                        {
                            lastEventTime = System.currentTimeMillis() - 8 * 24 * 3600 * 1000l;
                        }
                        if (AppState.isActive())
                        {
                            LogRegistry.phoneAppsLog.log("checkApplication until " + TimeFormatter.format(new Date(lastEventTime)));
                        }
                        // The end is now + 1 so an event stamped exactly now is included.
                        final UsageEvents events = mUsageStatsManager.queryEvents(lastEventTime, System.currentTimeMillis() + 1);

                        AppComponents.scheduler.postOnMainThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                processEvents(events, forceRefresh);
                                queryRunning = false;
                                if (onDone != null) onDone.run();
                            }
                        }, 0);

                    } catch (Exception e)
                    {
                        // IllegalStateException is swallowed unreported; all others go to
                        // Crashlytics. onDone is not run on this path.
                        eventsProcessed = false;
                        if (!(e instanceof IllegalStateException))
                        {
                            FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                        }
                        queryRunning = false;
                    }
                }
            }, "Query usage events").start();
        } else
        {
            // Without usage access, onDone still runs, synchronously on the caller's thread.
            eventsProcessed = false;
            queryRunning = false;
            if (onDone != null) onDone.run();
        }
    }


    /**
     * Closes every open period at the current time and forces them through to ActivityDispatcher.
     */
    public static void closeOpenPeriods()
    {
        for (ApplicationPeriod period : periods)
        {
            if (period.end == 0) period.end = System.currentTimeMillis();
        }
        updatePeriods(true);
    }

    public static ApplicationPeriod getLastPeriod()
    {
        if (periods.isEmpty()) return null;
        return periods.get(periods.size() - 1);
    }


    @TargetApi(21)
    public static boolean requestUsageAccess(final Activity activity)
    {
        if (disabled) return false;
        try
        {
            Intent mainIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 309 comes back in the activity's onActivityResult. Returning true only
            // means the settings screen opened, not that access was granted.
            activity.startActivityForResult(mainIntent, 309);
            if (activity instanceof TutorialActivity || activity instanceof PhoneTimeActivity)
            {
                Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                // Repeats the hint every 3.5 s, the length of a LENGTH_LONG toast, up to 17.5 s.
                // Each repeat is skipped once BackupScheduler.checkBackupAllowed() returns true.
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!BackupScheduler.checkBackupAllowed())
                            Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                    }
                }, 3500);
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!BackupScheduler.checkBackupAllowed())
                            Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                    }
                }, 7000);
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!BackupScheduler.checkBackupAllowed())
                            Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                    }
                }, 10500);
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!BackupScheduler.checkBackupAllowed())
                            Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                    }
                }, 14000);
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!BackupScheduler.checkBackupAllowed())
                            Toast.makeText(activity, scrollHint, Toast.LENGTH_LONG).show();
                    }
                }, 17500);
            } else
            {
                Toast.makeText(activity, "Scroll to " + DeviceInfoHelper.getAppLabel() + ", click and allow, come back with the bottom back arrow", Toast.LENGTH_LONG).show();
            }
            AppComponents.analytics.logEvent("APP_NAV", "phone_stats_rights");
            TutorialFragment.unmetAppsList += "settings;";
            return true;
        } catch (ActivityNotFoundException | SecurityException ex)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Application statistics");
            builder.setMessage("Your phone does not seem to give direct access to the application usage statistics. You can try to set them manually by going to settings > security > app usage.\n\nSamsung phones should have the settings page, but it is not available on LG phones. This is a bug on your manufacturer's end, which we cannot solve.");
            builder.setPositiveButton("OK", new OkButtonListener());
            builder.show();
            AppComponents.analytics.logEvent("APP_NAV", "phone_stats_unavailable");
            TutorialFragment.unmetAppsList += "notfound;";
            return false;
        }
    }


    private static String deviceBrand = Build.BRAND;

    static
    {
        GeneralUtils.sameTextIgnoreCase(deviceBrand, "lge");
        GeneralUtils.sameTextIgnoreCase(deviceBrand, "samsung");
    }

    /**
     * Also marks the next updatePeriods run to save instants at gaps. The flag is cleared at the
     * end of that run.
     */
    public static void setLastEventTime(long lastEventTime)
    {
        UsageTracker.lastEventTime = lastEventTime;
        manualPeriodSet = true;
    }

    /**
     * end == 0 means the period is still open. start is always set at creation.
     */
    private static class ApplicationPeriod
    {
        public long start;
        public long end;
        public String applicationPackage;

        @Override
        public String toString()
        {
            return "ApplicationPeriod{" +
                    "start=" + TimeFormatter.format(new Date(start)) +
                    ", end=" + TimeFormatter.format(new Date(end)) +
                    ", applicationPackage='" + applicationPackage + '\'' +
                    '}';
        }

        public ApplicationPeriod(long start, String applicationPackage)
        {
            this.start = start;
            this.applicationPackage = applicationPackage;
        }
    }

    /**
     * A lone open period is not enough to process. Two or more count even if all are open.
     */
    private static boolean hasValidPeriods()
    {
        if (periods.isEmpty()) return false;
        if (periods.size() == 1)
        {
            ApplicationPeriod period = periods.get(0);
            return period != null && period.end != 0;
        } else return true;
    }

    /**
     * Order of the steps matters. First, starts and ends are clamped and empty periods are
     * dropped. Next, periods around the shutdown time are dropped. Closed periods are then saved
     * to DetailedStats before the excluded and own packages are removed and before merging, so
     * DetailedStats gets them unmerged. Only after that are periods merged, short ones dropped,
     * and closed ones either sent on (forceRefresh) or discarded.
     */
    private static void updatePeriods(boolean forceRefresh)
    {
        if (hasValidPeriods())
        {
            long minLogStamp = AppBootstrap.startTime, maxLogStamp = DebugFlags.enabled ? Long.MAX_VALUE : DebugFlags.fallbackEnd, minStamp = DebugFlags.cutoffTime;
            for (Iterator<ApplicationPeriod> iterator = periods.iterator(); iterator.hasNext(); )
            {
                ApplicationPeriod period = iterator.next();
                if (period.end != 0)
                {
                    // A start inside (AppBootstrap.startTime, DebugFlags.cutoffTime) is raised to
                    // the cutoff. An end is lowered only when DebugFlags is off. Anything left
                    // with end <= start is removed.
                    if (period.start < minStamp && period.start > minLogStamp)
                    {
                        AppComponents.errorLogger.log("Changing period start " + TimeFormatter.format(new Date(period.start)) + " to " + TimeFormatter.format(new Date(minStamp)) + " for " + period.applicationPackage);
                        LogRegistry.phoneAppsLog.log("Changing period start " + TimeFormatter.format(new Date(period.start)) + " to " + TimeFormatter.format(new Date(minStamp)) + " for " + period.applicationPackage);
                        period.start = minStamp;
                    }
                    if (period.end > maxLogStamp && period.end > minLogStamp)
                    {
                        AppComponents.errorLogger.log("Changing period end " + TimeFormatter.format(new Date(period.end)) + " to " + TimeFormatter.format(new Date(maxLogStamp)) + " for " + period.applicationPackage);
                        LogRegistry.phoneAppsLog.log("Changing period end " + TimeFormatter.format(new Date(period.end)) + " to " + TimeFormatter.format(new Date(maxLogStamp)) + " for " + period.applicationPackage);
                        period.end = maxLogStamp;
                    }
                    if (period.end <= period.start)
                    {
                        AppComponents.errorLogger.log("Removing " + period.toString());
                        LogRegistry.phoneAppsLog.log("Removing " + period.toString());
                        iterator.remove();
                    }

                }
            }
        }

        long shutdownTime = Preferences.getLong(376);
        if (shutdownTime > 0)
        {
            for (Iterator<ApplicationPeriod> iterator = periods.iterator(); iterator.hasNext(); )
            {
                ApplicationPeriod period = iterator.next();
                // Drops periods overlapping the stored shutdownTime or starting up to 60 s after
                // it. With shutdownTime 1,000,000, a period 1,050,000 to 1,200,000 goes, since
                // 1,050,000 <= 1,060,000. An open period (end 0) never matches, because
                // shutdownTime is positive.
                if (period.start <= shutdownTime + 60000 && period.end >= shutdownTime)
                {
                    iterator.remove();
                    LogRegistry.phoneAppsLog.log("Removing shutdown period " + period.toString());
                }
            }
        }

        //periods
        long lastEventTime = 0;
        boolean storedPeriod = false;
        if (hasValidPeriods())
        {
            DatabaseUpgrader.getInstance().d();
            try
            {
                for (Iterator<ApplicationPeriod> periodIterator = periods.iterator(); periodIterator.hasNext(); )
                {
                    ApplicationPeriod period = periodIterator.next();

                    if (period.end != 0)
                    {
                        if (manualPeriodSet && period.start > lastEventTime + 5000) DetailedStats.saveInstant(period.start);

                        long appId = ColorUtils.resolveId(period.applicationPackage, AppUtils.getAppLabel(period.applicationPackage));
                        boolean newEpisode = DetailedStats.savePhonePeriod(appId, period.start, period.end, DetailedStats.getFirstUsage());
                        storedPeriod = storedPeriod || newEpisode;

                        if (!Preferences.isPaid() && !Preferences.isPaused())
                        {
                            SecondaryDevicesActivityEmitted emitted = new SecondaryDevicesActivityEmitted(AppUtils.getAppLabel(period.applicationPackage), period.applicationPackage, period.start, period.end, System.currentTimeMillis(), UserSettings.loadCredentials().getUser());
                            ApiManager.getInstance().postSecondaryActivity(emitted);
                            BackupScheduler.lastName = AppUtils.getAppLabel(period.applicationPackage);
                            BackupScheduler.lastRunMillis = period.end;
                            if (ActivityRegistry.secondaryActivity != null) ActivityRegistry.secondaryActivity.updateLoginViews();
                        }
                        if (period.start < 0L) {
                            FirebaseCrashlytics.getInstance().log("App period with negative start");
                        }
                        lastEventTime = period.end;
                    }
                }
                // Reached only if every period went through. Any exception is rethrown after
                // endTransaction runs in finally.
                DatabaseUpgrader.getInstance().P();
            } catch (Exception ex)
            {
                ex.printStackTrace();
                throw (ex);
            } finally
            {
                DatabaseUpgrader.getInstance().l();
            }
        }

        DetailedStats.startPendingPeriod(0, 0, 0);
        if (storedPeriod)
        {
            AssistantManager.getInstance().refreshWarningItems();
        }

        for (Iterator<ApplicationPeriod> iterator = periods.iterator(); iterator.hasNext(); )
        {
            ApplicationPeriod period = iterator.next();
            if (period.end != 0)
            {
                if (DebugFlags.isExcludedPackage(period.applicationPackage))
                {
                    iterator.remove();
                    continue;
                }
                // The app's own packages are dropped unless boolean preference 3 is set.
                if (!Preferences.getBoolean(3))
                {

                    if (GeneralUtils.sameTextIgnoreCase(period.applicationPackage, "com.galvivo.debug") ||
                            GeneralUtils.sameTextIgnoreCase(period.applicationPackage, "com.galvivo"))
                        iterator.remove();
                }
            }

        }
        //merge
        long mergeThreshold = 1000;
        // The threshold drops to 500 ms when the current episode's group equals the stored phone
        // group.
        long currentPhoneGroup = Preferences.getLong(83);
        if (currentPhoneGroup != 0)
        {
            Episode currentEpisode = ActivityDispatcher.current;
            if (currentEpisode != null)
            {
                long currentGroup = ActivityCache.getGroupId(currentEpisode.activityId);
                if (currentGroup == currentPhoneGroup)
                {
                    mergeThreshold = 500;
                }
            }
        }
        // For each closed period A, take the period right after it in the list. If it is the same
        // app and starts less than mergeThreshold after A ends, it takes A's start and A is
        // removed. A negative gap from overlap also merges, and the next period may still be open.
        // Example: A ends 12:00:05.000 and B starts 12:00:05.400. The gap is 400 ms, under 1000,
        // so B now starts at A's start. The pass repeats until nothing merges.
        for (boolean doAnotherRun = true; doAnotherRun; )
        {
            doAnotherRun = false;
            for (Iterator<ApplicationPeriod> iterator = periods.iterator(); iterator.hasNext(); )
            {
                ApplicationPeriod periodA = iterator.next();

                if ((periodA.end != 0))
                {
                    ApplicationPeriod periodB = null;
                    if (!periods.isEmpty())
                    {
                        boolean seenA = false;
                        for (Iterator<ApplicationPeriod> iteratorB = periods.iterator(); iteratorB.hasNext(); )
                        {
                            ApplicationPeriod tmpPeriod = iteratorB.next();
                            if (tmpPeriod == periodA)
                            {
                                seenA = true;
                                continue;
                            }
                            if (seenA)
                            {
                                periodB = tmpPeriod;
                                break;
                            }
                        }
                    }
                    if (periodB != null && (GeneralUtils.sameTextIgnoreCase(periodA.applicationPackage, periodB.applicationPackage)) && periodB.start - periodA.end < mergeThreshold)
                    {
                        periodB.start = periodA.start;
                        iterator.remove();
                        doAnotherRun = true;
                    }
                }
            }
        }
        // Runs after merging, so a short fragment next to the same app has already been absorbed
        // rather than lost. With the default threshold, a closed period under 1000 ms is dropped.
        for (boolean doAnotherRun = true; doAnotherRun; )
        {
            doAnotherRun = false;
            for (Iterator<ApplicationPeriod> iterator = periods.iterator(); iterator.hasNext(); )
            {
                ApplicationPeriod period = iterator.next();

                if (period.end != 0 && period.end - period.start < mergeThreshold)
                {
                    iterator.remove();
                    doAnotherRun = true;
                }
            }
        }
        if (hasValidPeriods())
        {
            if (forceRefresh)
            {

                DatabaseUpgrader.getInstance().d();
                try
                {
                    long minStamp = Long.MAX_VALUE;
                    long maxStamp = 0;
                    for (Iterator<ApplicationPeriod> periodIterator = periods.iterator(); periodIterator.hasNext(); )
                    {
                        ApplicationPeriod period = periodIterator.next();
                        if (period.end != 0)
                        {
                            long phoneLabelId = ColorUtils.resolveId(period.applicationPackage, AppUtils.getAppLabel(period.applicationPackage));
                            // A period whose label id resolves to 0 is not sent, but it is still
                            // removed below.
                            if (phoneLabelId != 0)
                            {
                                final long deviceId = DataStore.getOrCreateDeviceId(InstallationId.getInstallationId(), AppComponents.scheduler.getInstallId(), 0);
                                minStamp = Math.min(minStamp, period.start);
                                maxStamp = Math.max(maxStamp, period.end);
                                if (UserSettings.isOptionH() && Preferences.isPaid())
                                {
                                    ActivityDispatcher.processEvent(new AppLaunchEvent(phoneLabelId, period.start, period.end, deviceId), false);
                                }
                            }
                            periodIterator.remove();
                        }
                    }
                    // Only set when at least one period resolved to a nonzero id.
                    if (minStamp != Long.MAX_VALUE)
                        ActivityDispatcher.cleanFrom(minStamp);
                    if (maxStamp != 0)
                        Preferences.setLong(119, maxStamp);
                    DatabaseUpgrader.getInstance().P();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    throw (ex);
                } finally
                {
                    DatabaseUpgrader.getInstance().l();
                }
            } else
            {
                // Without forceRefresh, closed periods are discarded without reaching
                // ActivityDispatcher.
                for (Iterator<ApplicationPeriod> periodIterator = periods.iterator(); periodIterator.hasNext(); )
                {
                    ApplicationPeriod period = periodIterator.next();
                    if (period.end != 0)
                    {
                        periodIterator.remove();
                    }
                }
            }
        }

        // Outside debug mode, every remaining period, including an open one, is cleared here. So
        // no period survives into the next call. In debug mode open periods carry over.
        if (DebugFlags.enabled)
        {
            if (periods.size() > 1)
                for (ApplicationPeriod period : periods)
                {
                    period.toString();
                }
        } else
        {
            if (periods.size() > 0)
            {
                for (ApplicationPeriod period : periods)
                {
                    period.toString();
                }
                periods.clear();
            }
        }
        // If usage access is believed granted but no events arrived, it is re-checked.
        if (hasUsageAccess && !eventsProcessed)
        {
            checkUsageAccess(true);
        }
        manualPeriodSet = false;
    }

    public static boolean checkUsageAccess(boolean forceRefresh)
    {
        // Returns the cached true unless forceRefresh is set. A cached false is always re-checked.
        if (hasUsageAccess && forceRefresh == false) return true;
        boolean usageAccess = false;
        if (!disabled)
        {
            try
            {
                PackageManager packageManager = ReportBuilder.packageManager;
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ReportBuilder.appContext.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) ReportBuilder.appContext.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                // MODE_DEFAULT falls back to the manifest permission check. Any other mode besides
                // MODE_ALLOWED counts as no access.
                if (mode == AppOpsManager.MODE_DEFAULT)
                {
                    usageAccess = (ReportBuilder.appContext.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
                } else if (mode == AppOpsManager.MODE_ALLOWED)
                {
                    usageAccess = true;
                }
            } catch (PackageManager.NameNotFoundException ex)
            {
                ex.printStackTrace();
                usageAccess = false;
            } catch (NoClassDefFoundError ex)
            {
                ex.printStackTrace();
                usageAccess = false;
            } catch (Exception ex)
            {
                ex.printStackTrace();
                usageAccess = false;
            }
        }
        hasUsageAccess = usageAccess;
        DebugFlags.usageStatsAllowed = usageAccess;
        return hasUsageAccess;
    }

    /**
     * True only while usage access is missing and app tracking (key 25) is on.
     */
    public static boolean isTrackingAvailable()
    {
        return !disabled && !hasUsageAccess && UserSettings.isOptionH();
    }

    public static boolean refreshTrackingAvailable()
    {
        // The same result, after re-checking access.
        checkUsageAccess(true);
        return !disabled && !hasUsageAccess && UserSettings.isOptionH();
    }
}
