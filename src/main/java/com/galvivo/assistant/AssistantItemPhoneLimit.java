/*
 * Builds a phone-usage limit reminder card from today's tracked periods and a 31-day history of
 * per-day counts and durations. Each run of the update task first rebuilds the three caches, then
 * checks whether reminders apply to the foreground app. If they do, it sums today's pending
 * periods, leaving out IDs in the loadIdsKey325 list. It compares that total with the limit in
 * preference 319 to pick a near-limit message, an over-limit message or none. It then shows or
 * clears a separate notification, and may trigger a refresh when the loadIdsKey338 list is
 * non-empty.
 */
package com.galvivo.assistant;

import com.galvivo.core.AppComponents;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DetailedStatsItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssistantItemPhoneLimit extends AssistantItem
{
    /**
     * Use counts and durations per day, keyed by date (Integer format), and per app for today.
     */
    private HashMap<Integer, Integer> dayUseCounts = new HashMap<>();
    /**
     * Total period length per day, keyed the same way as dayUseCounts; IDs in the loadIdsKey325
     * list are never counted.
     */
    private HashMap<Integer, Long> dayDurations = new HashMap<>();
    /**
     * Summed duration per activity ID over today's pending periods, rebuilt from scratch by
     * refreshAppStats.
     */
    private Map<Long, Long> appDurations = new HashMap<>();
    /**
     * Number of pending periods per activity ID; each period counts as one use.
     */
    private Map<Long, Integer> appUseCounts = new HashMap<>();

    private AssistantItemPhoneLimit() {
        super();
    }

    /**
     * Returns false as soon as preference 350 is off. Otherwise it returns true only when the
     * entry's app is in none of the three ID lists and its duration is at least 30 windowMillis.
     * The entry must not be null, because its key and value are unboxed.
     */
    public static boolean isLimitApplicable(Map.Entry<Long, Long> mostPopularAppEntry) {
        if(!Preferences.getBoolean(350)) {
            return false;
        }
        long mostPopularApp = mostPopularAppEntry.getKey();
        long duration = mostPopularAppEntry.getValue();
        boolean neverRemindMe = ReportBuilder.loadIdsKey338().contains(mostPopularApp);
        boolean clockKey =  ReportBuilder.loadIdsKey325().contains(mostPopularApp);
        boolean explanationKey = ReportBuilder.loadIdsKey342().contains(mostPopularApp);

        boolean tooLittleTime = duration < TimeFormatter.windowMillis * 30L;

        return !neverRemindMe && !clockKey && !explanationKey && !tooLittleTime;
    }

    /**
     * Returns null for an empty map. Because the comparison is strictly greater, the first entry
     * met among equal values wins, in the map's iteration order.
     */
    public static Map.Entry<Long, Long> findLargestEntry(Map<Long, Long> activityDurations)
    {
        Map.Entry<Long, Long> largestEntry = null;
        for (Map.Entry<Long, Long> currentEntry : activityDurations.entrySet()) {
            if(largestEntry == null || currentEntry.getValue().compareTo(largestEntry.getValue()) > 0) {
                largestEntry = currentEntry;
            }
        }
        return largestEntry;
    }

    /**
     * Adds up endTime minus startTime for every pending period whose activity is not in the
     * loadIdsKey325 list; this is the total the update task compares against the limit.
     */
    public long getUnfilteredDuration() {
        long totalDuration = 0;
        ArrayList<Long> clockKey = ReportBuilder.loadIdsKey325();
        for (DetailedStatsItem period : DetailedStats.getPendingPeriods()) {
            if(!clockKey.contains(period.activityId)) {
                totalDuration += period.endTime - period.startTime;
            }
        }
        return totalDuration;
    }

    /**
     * Gives 0 when no count is stored under ReportBuilder.cleanResult, for example before
     * refreshDayUseCounts has run.
     */
    public int getTodayUseCount() {
        if (dayUseCounts.containsKey(ReportBuilder.cleanResult)) {
            return dayUseCounts.get(ReportBuilder.cleanResult);
        }
        return 0;
    }

    /**
     * Unlike getUnfilteredDuration, this applies no exclusion list and only matches the one
     * activity ID.
     */
    public long getDurationForApp( long activityId) {
        long duration = 0;
        for (DetailedStatsItem period : DetailedStats.getPendingPeriods()) {
            if(period.activityId == activityId) {
                duration += period.endTime - period.startTime;
            }
        }
        return duration;
    }

    @Override
    public double getPriority() {
        return 1.75;
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                // The three refreshes run before the message checks so that the getters return
                // data from this same run.
                refreshDayUseCounts();
                refreshDayDurations();
                refreshAppStats();

                if(shouldDisplayMessage()) {
                    // A limit of 0 or less disables both the message and the over-limit
                    // notification below.
                    long permittedUse = Preferences.getLong(319);
                    Long popupDismissTime = Preferences.getLong(324);
                    // After a dismissal (time in preference 324), messages stay hidden until twice
                    // graceMillis has passed.
                    Long consideringTime = TimeFormatter.graceMillis * 2;
                    long duration = getUnfilteredDuration();
                    if(permittedUse > 0) {
                        // The near-limit stage applies only to limits of at least graceMillis;
                        // smaller limits go straight to the over-limit check.
                        if (permittedUse >= TimeFormatter.graceMillis) {
                            // With a limit of 2 hours, any duration from 1 hour up to just under 2
                            // hours counts as near the limit.
                            boolean nearLimit = duration >= permittedUse / 2 && duration < permittedUse;
                            // If the user is near the limit but still inside the dismissal window,
                            // the else-if below is false, because near implies under the limit, so
                            // the message is cleared.
                            if (nearLimit && System.currentTimeMillis() > popupDismissTime + consideringTime) {
                                AppComponents.notificationHelper.showPhoneLimitMessage("You have already spent " + TimeFormatter.formatDuration(duration) + " on your phone today!");
                            } else if (duration >= permittedUse) {
                                if (System.currentTimeMillis() > popupDismissTime + consideringTime) {
                                    AppComponents.notificationHelper.showPhoneLimitMessage("You have spent " + TimeFormatter.formatDuration(duration) + " on your phone today, over your limit!");
                                } else {
                                    AppComponents.notificationHelper.showPhoneLimitMessage(null);
                                }
                            } else {
                                AppComponents.notificationHelper.showPhoneLimitMessage(null);
                            }
                        } else {
                            if (duration >= permittedUse) {
                                if (System.currentTimeMillis() > popupDismissTime + consideringTime) {
                                    AppComponents.notificationHelper.showPhoneLimitMessage("You have spent " + TimeFormatter.formatDuration(duration) + " on your phone today, over your limit!");
                                } else {
                                    AppComponents.notificationHelper.showPhoneLimitMessage(null);
                                }
                            } else {
                                AppComponents.notificationHelper.showPhoneLimitMessage(null);
                            }
                        }
                    } else {
                        AppComponents.notificationHelper.showPhoneLimitMessage(null);
                    }
                    // The notification is used only when preference 320 equals 2. It appears once
                    // the user is over the limit and 30 windowMillis have passed since the time in
                    // preference 326.
                    if (Preferences.getInt(320) == 2) {
                        Long lastDismissTimeMoreInterval = Preferences.getLong(326);
                        Long interval = TimeFormatter.windowMillis * 30;
                        boolean timePassed = System.currentTimeMillis() > lastDismissTimeMoreInterval + interval;
                        boolean overLimit = permittedUse > 0 && duration >= permittedUse;
                        if (overLimit && timePassed) {
                            AppComponents.notificationHelper.onShow();
                        } else {
                            AppComponents.notificationHelper.onClear();
                        }
                    } else {
                        AppComponents.notificationHelper.onClear();
                    }
                } else {
                    // Limit reminders are off or the foreground app is excluded
                    AppComponents.notificationHelper.showPhoneLimitMessage(null);
                    AppComponents.notificationHelper.onClear();
                }
                long lastRefreshTime = Preferences.getLong(341);
                long passedMessageDisplayInterval = TimeFormatter.graceMillis * 2;
                long currentTime = System.currentTimeMillis();
                // A refresh is requested at most once per two graceMillis after the time in
                // preference 341, and only while the loadIdsKey338 list has entries.
                boolean shouldDisplay = !ReportBuilder.loadIdsKey338().isEmpty();
                if(shouldDisplay && currentTime >= lastRefreshTime + passedMessageDisplayInterval) {
                    AppComponents.notificationHelper.onRefresh();
                }
            }
        };
    }

    /**
     * On the first call, or after clearAll, this fills 31 entries, from 30 days before
     * sessionStore up to sessionStore itself. Later calls only recompute the sessionStore day, so
     * older days keep their first values.
     */
    public void refreshDayUseCounts() {
        if(dayUseCounts.isEmpty()) {
            CalendarDate pastMonth = ReportBuilder.sessionStore.minusDays(30);
            for (int i = 0; i < 31; i++) {
                int count = DetailedStats.sumDuration(pastMonth.toInt(), 1);
                dayUseCounts.put(pastMonth.toInt(), count);
                pastMonth = pastMonth.nextDay();
            }
        } else {
            CalendarDate today = ReportBuilder.sessionStore;
            int count = DetailedStats.sumDuration(today.toInt(), 1);
            dayUseCounts.put(today.toInt(), count);
        }
    }

    /**
     * Clearing first makes each call a full rebuild from the current pending periods. Null periods
     * and IDs in the loadIdsKey325 list are skipped.
     */
    public void refreshAppStats() {
        appDurations.clear();
        appUseCounts.clear();
        ArrayList<Long> clockKey = ReportBuilder.loadIdsKey325();
        for (DetailedStatsItem period : DetailedStats.getPendingPeriods()) {
            if(period == null) {
                continue;
            }
            long activityId = period.activityId;
            if(clockKey.contains(activityId)) {
                continue;
            }
            long duration = period.endTime - period.startTime;
            Long previousDuration = appDurations.get(activityId);
            if(previousDuration != null) {
                appDurations.put(activityId, previousDuration + duration);
            } else {
                appDurations.put(activityId, duration);
            }

            Integer previousCount = appUseCounts.get(activityId);
            if(previousCount != null) {
                appUseCounts.put(activityId, previousCount + 1);
            } else {
                appUseCounts.put(activityId, 1);
            }
        }
    }

    /**
     * Follows the same pattern as refreshDayUseCounts: a full 31-day fill when empty, otherwise
     * only the sessionStore day. Each day's total leaves out IDs in the loadIdsKey325 list.
     */
    public void refreshDayDurations() {
        long duration = 0;
        ArrayList<Long> clockKey = ReportBuilder.loadIdsKey325();
        if(dayDurations.isEmpty()) {
            CalendarDate pastMonth = ReportBuilder.sessionStore.minusDays(30);
            for (int i = 0; i < 31; i++) {
                for (DetailedStatsItem period : DetailedStats.getPeriods(pastMonth.toInt(), 0)) {
                    if(clockKey.contains(period.activityId)) {
                        continue;
                    }
                    duration += (period.endTime - period.startTime);
                }
                dayDurations.put(pastMonth.toInt(), duration);
                pastMonth = pastMonth.nextDay();
                // Resetting the total per day keeps each day's value separate; without it every
                // day would include all earlier days.
                duration = 0;
            }
        } else {
            CalendarDate today = ReportBuilder.sessionStore;
            for (DetailedStatsItem period : DetailedStats.getPeriods(today.toInt(), 0)) {
                if(clockKey.contains(period.activityId)) {
                    continue;
                }
                duration += (period.endTime - period.startTime);
            }
            dayDurations.put(today.toInt(), duration);
        }
    }

    /**
     * Emptying the day maps makes the next refreshDayUseCounts and refreshDayDurations calls
     * rebuild the full 31-day history.
     */
    public void clearAll() {
        dayUseCounts.clear();
        dayDurations.clear();
        appDurations.clear();
        appUseCounts.clear();
    }

    /**
     * The getters return the live maps, so a caller's changes alter this card's state and are lost
     * on the next refresh.
     */
    public HashMap<Integer, Integer> getDayUseCounts() {
        return dayUseCounts;
    }

    public HashMap<Integer, Long> getDayDurations() {
        return dayDurations;
    }

    public Map<Long, Integer> getAppUseCounts() {
        return appUseCounts;
    }

    public Map<Long, Long> getAppDurations() {
        return appDurations;
    }

    public AssistantItemPhoneLimit(boolean cached) {
        super();
        // cached is assigned before refresh() so that the refresh sees the caller's choice.
        this.cached = cached;
        this.refresh();
    }

    /**
     * Returns false when preference 320 is below 1 or preference 311 is off. It also returns false
     * when the foreground package maps to a place with a non-zero ID that appears in the
     * loadIdsKey338 list.
     */
    private boolean shouldDisplayMessage() {
        if(Preferences.getInt(320) < 1 || !Preferences.getBoolean(311)) {
            return false;
        }
        String foregroundPackageName = ((DeviceInfoHelper) AppComponents.scheduler).getForegroundPackageName();
        Activity2 currentPlace = ActivityCache.findPlace(foregroundPackageName);
        if (currentPlace != null && currentPlace.id != 0) {
            // No reminder while an excluded app is in the foreground
            for (Long allowedApp : ReportBuilder.loadIdsKey338()) {
                if (allowedApp == currentPlace.id) {
                    return false;
                }
            }
        }
        return true;
    }
}
