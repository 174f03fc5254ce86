package com.galvivo.assistant;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.localization.LocalizationBundle;
import com.galvivo.model.DetailedStatsItem;
import java.util.HashMap;
import java.util.List;
import java.util.Iterator;
import java.util.Map;

/**
 * This card summarizes the user's usage today.
 */
public class AssistantItemPhoneStats extends CardBase {

    /**
     * Map of activity IDs to the sum of time spent on the activity today.
     */
    public static final Map<Long, Long> activityDurations = new HashMap<>(32);

    /**
     * Map of activity IDs to the total number of times the activity is used.
     */
    public static final Map<Long, Long> activityUseCounts = new HashMap<>(32);

    /**
     * Number of times the most popular app was used today.
     */
    private int mostPopularAppUseCount;

    /**
     * Activity ID of the app with most usage time.
     */
    private long mostPopularAppActivityId;

    /**
     * Number of milliseconds today that the most popular app was used for.
     */
    private long mostPopularAppDuration;

    /**
     * Number of times the second most popular app was used today.
     */
    private int secondPopularAppUseCount;

    /**
     * Activity ID of the second app with most usage time.
     */
    private long secondPopularAppActivityId;

    /**
     * Number of milliseconds today that the second most popular app was used for.
     */
    private long secondPopularAppDuration;

    /**
     * Total number of milliseconds spent on a computer today.
     */
    private long totalComputerUsage;

    /**
     * Timestamp of the last refresh; the data is considered stale one minute later.
     */
    private long lastRefreshTime;

    /**
     * Only the public constructor, which takes the stale-only flag, is used to build a usable
     * card.
     */
    private AssistantItemPhoneStats() {
        super();
    }

    /**
     * Formats a "X uses of Y" text.
     *
     * @param useCount Number of times the app was used today.
     * @param appName App name.
     * @return "X uses of Y" text.
     */
    private String formatUseCount(int useCount, String appName) {
        // The app name is capitalized before it is placed into the localized "X uses of Y" text.
        return LocalizationBundle.format("ASSISTANT_PHONE_STATS_APP_USAGE_COUNT", useCount, GeneralUtils.capitalize(appName));
    }

    /**
     * Resets all statistic fields and maps.
     *
     * @param stats Object to reset.
     */
    static void reset(AssistantItemPhoneStats stats) {
        stats.mostPopularAppUseCount = 0;
        stats.mostPopularAppActivityId = 0;
        stats.mostPopularAppDuration = 0;
        stats.secondPopularAppUseCount = 0;
        stats.secondPopularAppActivityId = 0;
        stats.secondPopularAppDuration = 0;
        stats.totalComputerUsage = 0;
        activityDurations.clear();
        activityUseCounts.clear();
    }

    /**
     * Finds the top 2 activities by duration from the sorted map.
     */
    static void findTopActivities(AssistantItemPhoneStats stats, Map activityDurations) {
        Map sortedDurations = GeneralUtils.sortLongsDesc(activityDurations);
        Iterator mapIterator = sortedDurations.entrySet().iterator();
        if (mapIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)mapIterator.next();
            stats.mostPopularAppActivityId = (long)(Long)entry.getKey();
            if (mapIterator.hasNext()) {
                entry = (Map.Entry)mapIterator.next();
                stats.secondPopularAppActivityId = (long)(Long)entry.getKey();
            }
        }
    }

    /**
     * Gets how many times the app was used today.
     *
     * @param activityId Activity ID to look for.
     * @return Use count, or 0 if the activity is not in the map.
     */
    static int lookupUseCount(AssistantItemPhoneStats stats, Long activityId, Map activityUseCounts) {
        // Both an absent key and a key mapped to null give 0.
        if (activityUseCounts.containsKey(activityId)) {
            Long useCount = (Long) activityUseCounts.get(activityId);
            if (useCount != null) {
                return (int)useCount.longValue();
            }
        }
        return 0;
    }

    /**
     * Gets how long the app was used on a computer today, in milliseconds.
     *
     * @param activityId Activity ID to look for.
     * @return Duration, or 0 if the activity is not in the map.
     */
    static int lookupDuration(AssistantItemPhoneStats stats, Long activityId, Map activityDurations) {
        if (activityDurations.containsKey(activityId)) {
            Long duration = (Long) activityDurations.get(activityId);
            if (duration != null) {
                return (int)duration.longValue();
            }
        }
        return 0;
    }

    public long getMostPopularAppActivityId() {
        return mostPopularAppActivityId;
    }

    public String getMostPopularAppDurationText() {
        return TimeFormatter.formatDuration(mostPopularAppDuration, false);
    }

    public String getMostPopularAppUseText() {
        String appName = ActivityCache.getName(mostPopularAppActivityId);
        return formatUseCount(mostPopularAppUseCount, appName);
    }

    public int getMostPopularAppUseCount() {
        return mostPopularAppUseCount;
    }

    public long getSecondPopularAppActivityId() {
        return secondPopularAppActivityId;
    }

    public String getSecondPopularAppDurationText() {
        return TimeFormatter.formatDuration(secondPopularAppDuration, false);
    }

    public String getSecondPopularAppUseText() {
        String appName = ActivityCache.getName(secondPopularAppActivityId);
        return formatUseCount(secondPopularAppUseCount, appName);
    }

    public String getTotalComputerUsageText() {
        return TimeFormatter.formatDuration(totalComputerUsage, false);
    }

    public void refreshIfStale() {
        // Stale means more than 60000 ms (one minute) since the last refresh. Because
        // lastRefreshTime starts at 0, the first call always refreshes.
        boolean stale = System.currentTimeMillis() - lastRefreshTime > 1 * 60000;
        if (stale) refresh();
    }

    public boolean hasUsageData() {
        // Usage counts as present if either today's computed total or the stored preference value
        // is positive.
        return totalComputerUsage > 0 || Preferences.getLong(101) > 0;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected long getValidityMillis() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "My computer usage today";
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    public AssistantItemPhoneStats(boolean updateOnlyIfStale) {

        super();

        // The flag is stored before refresh() runs, so that first refresh already sees it.
        this.cached = updateOnlyIfStale;
        this.refresh();
    }

    @Override
    public double getPriority() {
        // Higher priority once the most popular app has some usage today.
        if (mostPopularAppDuration > 0) return 0.5;
        else return 0.29999999701976776;
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {

                // The data state is 2 from here until every field below is filled, and returns to
                // 1 only at the end.
                setDataState(2);

                // Reset must come first. The loop below adds to whatever is in the maps, so
                // leftover entries would be counted twice.
                AssistantItemPhoneStats.this.reset(AssistantItemPhoneStats.this);
                // The timestamp is taken when the refresh starts, so staleness is measured from
                // the start and not the end.
                AssistantItemPhoneStats.this.lastRefreshTime = System.currentTimeMillis();

                List<DetailedStatsItem> periods = DetailedStats.getPeriods(ReportBuilder.cleanResult, 2);
                for (DetailedStatsItem period: periods) {
                    // Periods with the same activity id are merged. For example, periods of 10 and
                    // 5 minutes give a 15-minute duration and a use count of 2.
                    long duration = period.endTime - period.startTime;
                    if (AssistantItemPhoneStats.activityDurations.containsKey(period.activityId)) {
                        duration += AssistantItemPhoneStats.activityDurations.get(period.activityId);
                    }
                    AssistantItemPhoneStats.activityDurations.put(period.activityId, duration);

                    long useCount = 1;
                    if (AssistantItemPhoneStats.activityUseCounts.containsKey(period.activityId)) {
                        useCount += AssistantItemPhoneStats.activityUseCounts.get(period.activityId);
                    }
                    AssistantItemPhoneStats.activityUseCounts.put(period.activityId, useCount);
                }

                // The total covers every activity, not only the top two.
                long totalUsage = 0;
                for (Map.Entry<Long, Long> entry: AssistantItemPhoneStats.activityDurations.entrySet()) {
                    totalUsage += entry.getValue();
                }

                // This runs only after the maps are complete, because the ranking reads the final
                // durations.
                AssistantItemPhoneStats.this.findTopActivities(AssistantItemPhoneStats.this, AssistantItemPhoneStats.activityDurations);

                // These lookups depend on the ids just chosen. An id left at 0 yields 0 unless 0
                // is itself a key.
                AssistantItemPhoneStats.this.mostPopularAppUseCount =
                        AssistantItemPhoneStats.this.lookupUseCount(AssistantItemPhoneStats.this, AssistantItemPhoneStats.this.mostPopularAppActivityId,
                                AssistantItemPhoneStats.activityUseCounts);
                AssistantItemPhoneStats.this.mostPopularAppDuration =
                        AssistantItemPhoneStats.this.lookupDuration(AssistantItemPhoneStats.this, AssistantItemPhoneStats.this.mostPopularAppActivityId,
                                AssistantItemPhoneStats.activityDurations);

                AssistantItemPhoneStats.this.secondPopularAppUseCount =
                        AssistantItemPhoneStats.this.lookupUseCount(AssistantItemPhoneStats.this, AssistantItemPhoneStats.this.secondPopularAppActivityId,
                                AssistantItemPhoneStats.activityUseCounts);
                AssistantItemPhoneStats.this.secondPopularAppDuration =
                        AssistantItemPhoneStats.this.lookupDuration(AssistantItemPhoneStats.this, AssistantItemPhoneStats.this.secondPopularAppActivityId,
                                AssistantItemPhoneStats.activityDurations);

                AssistantItemPhoneStats.this.totalComputerUsage = totalUsage;

                AssistantItemPhoneStats.this.setDataState(1);
            }
        };
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AssistantItemPhoneStats{");
        sb.append(", mostPopularAppUseCount=").append(mostPopularAppUseCount);
        sb.append(", mostPopularAppActivityId=").append(mostPopularAppActivityId);
        sb.append(", mostPopularAppDuration=").append(mostPopularAppDuration);
        sb.append(", secondPopularAppUseCount=").append(secondPopularAppUseCount);
        sb.append(", secondPopularAppActivityId=").append(secondPopularAppActivityId);
        sb.append(", secondPopularAppDuration=").append(secondPopularAppDuration);
        sb.append(", totalComputerUsage=").append(totalComputerUsage);
        sb.append('}');
        return sb.toString();
    }
}
