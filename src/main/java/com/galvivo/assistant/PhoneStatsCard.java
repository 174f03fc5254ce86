/*
 * Computes phone-usage figures for the phone-stats card. The update task clears and refills the
 * static per-app maps appDurations and appUseCounts from DetailedStats periods of
 * ReportBuilder.cleanResult. It then derives the total usage, the screen-on count and the two apps
 * with the longest total time. The maps are static, so every instance reads and rebuilds the same
 * pair, and an update by one instance clears what another built. The getters only format the
 * stored numbers through TimeFormatter and LocalizationBundle, and refreshIfStale skips refresh
 * unless over a minute has passed since the last update started.
 */
package com.galvivo.assistant;

import android.text.format.DateUtils;

import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.localization.LocalizationBundle;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.core.AppComponents;

public class PhoneStatsCard extends CardBase {
    public static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(PhoneStatsCard.class.getSimpleName());

    /**
     * App activity id to summed period millis, shared by all instances and cleared by reset.
     */
    public static final Map<Long, Long> appDurations = new HashMap<>(32);
    /**
     * App activity id to the number of periods seen, built alongside appDurations in the same
     * pass.
     */
    public static final Map<Long, Long> appUseCounts = new HashMap<>(32);

    /**
     * Number of items in the getPeriods list fetched with argument 1 during the last update.
     */
    private int phoneScreenOnCount;
    private int mostPopularAppUseCount;
    private long mostPopularAppActivityId;
    private long mostPopularAppDuration;
    private int secondPopularAppUseCount;
    private long secondPopularAppActivityId;
    private long secondPopularAppDuration;
    private long totalPhoneUsage;
    /**
     * Wall-clock time at which the last update started, set right after reset; refreshIfStale
     * compares against it.
     */
    private long lastUpdateTime;

    private PhoneStatsCard() {
    }

    /**
     * Fills the ASSISTANT_PHONE_STATS_APP_USAGE_COUNT template with the count and the app name
     * capitalized by GeneralUtils.
     */
    private String formatAppUsage(int useCount, String appName) {
        return LocalizationBundle.format("ASSISTANT_PHONE_STATS_APP_USAGE_COUNT", useCount, GeneralUtils.capitalize(appName));
    }

    public long getMostPopularAppActivityId() {
        return mostPopularAppActivityId;
    }

    public String getMostPopularAppDurationText() {
        return TimeFormatter.formatDuration(mostPopularAppDuration, false);
    }

    public String getMostPopularAppUseCountText() {
        // mostPopularAppActivityId stays 0 after reset when no app was seen, and that id is still
        // passed to ActivityCache.getName.
        return formatAppUsage(mostPopularAppUseCount, ActivityCache.getName(mostPopularAppActivityId));
    }

    public String getPhoneScreenOnText() {
        return LocalizationBundle.format("ASSISTANT_PHONE_STATS_PHONE_SCREEN_COUNT", phoneScreenOnCount);
    }

    public long getSecondPopularAppActivityId() {
        return secondPopularAppActivityId;
    }

    public String getSecondPopularAppDurationText() {
        return TimeFormatter.formatDuration(secondPopularAppDuration, false);
    }

    public String getSecondPopularAppUseCountText() {
        return formatAppUsage(secondPopularAppUseCount, ActivityCache.getName(secondPopularAppActivityId));
    }

    public String getTotalPhoneUsageText() {
        return TimeFormatter.formatDuration(totalPhoneUsage, false);
    }

    public void refreshIfStale() {
        // Refreshes only when more than 60,000 ms have passed, so a call 30 seconds after an
        // update does nothing.
        if (System.currentTimeMillis() - lastUpdateTime > DateUtils.MINUTE_IN_MILLIS) {
            refresh();
        }
    }

    public PhoneStatsCard(boolean cached) {
        this.cached = cached;
        refresh();
    }

    @Override
    public String getTitle() {
        return LocalizationBundle.getString("ASSISTANT_PHONE_STATS_CARD_TITLE");
    }

    public int getType() {
        return 8;
    }

    @Override
    public double getPriority() {
        return 0.6000000014901161;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    /**
     * Steps run in a fixed order: reset first so the static maps start empty, then accumulation,
     * then top-app selection, which needs the full appDurations map.
     */
    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                setDataState(2);
                PhoneStatsCard.this.reset();
                PhoneStatsCard.this.lastUpdateTime = System.currentTimeMillis();
                int count = 0;
                // Argument 0 yields the per-app periods, and argument 1 yields the periods counted
                // as screen-on events.
                List<DetailedStatsItem> frequencies = DetailedStats.getPeriods(ReportBuilder.cleanResult, 0);
                List<DetailedStatsItem> screenCount = DetailedStats.getPeriods(ReportBuilder.cleanResult, 1);
                for (DetailedStatsItem item : frequencies) {
                    Long presentDuration;
                    // Each period adds endTime - startTime to the app's total and 1 to its count.
                    // For example, periods of 300,000 and 600,000 ms for one app give 900,000 ms
                    // and a count of 2.
                    long duration = item.endTime - item.startTime;
                    Long presentDurationTemp = PhoneStatsCard.appDurations.get(item.activityId);
                    if (presentDurationTemp == null) {
                        presentDuration = duration;
                    } else {
                        presentDuration = presentDurationTemp + duration;
                    }
                    Long useCount;
                    Long useCountTemp = PhoneStatsCard.appUseCounts.get(item.activityId);
                    if (useCountTemp == null) {
                        useCount = (long) 1;
                    } else {
                        useCount = useCountTemp + 1;
                    }
                    appDurations.put(item.activityId, presentDuration);
                    appUseCounts.put(item.activityId, useCount);
                }
                // Only the number of items matters here; their contents are not read.
                for (DetailedStatsItem item : screenCount) {
                    count = count + (int) 1;
                }
                // phoneScreenOnCount is 0 after reset, so this comes to just the item count.
                phoneScreenOnCount = PhoneStatsCard.this.phoneScreenOnCount + count;
                long duration = 0;
                // Total usage is the sum over every app in appDurations, not just the top two.
                for (Map.Entry<Long, Long> eachAppPhoneDuration : appDurations.entrySet()) {
                    duration = duration + eachAppPhoneDuration.getValue();
                }
                // setTopApps must run before the lookups below, which read the ids it sets.
                PhoneStatsCard.setTopApps(PhoneStatsCard.this, appDurations);
                mostPopularAppUseCount = PhoneStatsCard.this.getUseCount(PhoneStatsCard.this,
                        PhoneStatsCard.this.mostPopularAppActivityId, appUseCounts);
                PhoneStatsCard.this.mostPopularAppDuration = PhoneStatsCard.this.getDuration(PhoneStatsCard.this,
                        PhoneStatsCard.this.mostPopularAppActivityId, appDurations);
                PhoneStatsCard.this.secondPopularAppUseCount = PhoneStatsCard.this.getUseCount(PhoneStatsCard.this,
                        PhoneStatsCard.this.secondPopularAppActivityId, appUseCounts);
                PhoneStatsCard.this.secondPopularAppDuration = PhoneStatsCard.this.getDuration(PhoneStatsCard.this,
                        PhoneStatsCard.this.secondPopularAppActivityId, appDurations);
                totalPhoneUsage = duration;
                setDataState(1);
            }
        };
    }

    /**
     * Returns the map value for appId narrowed to int, or 0 when the key is absent or maps to
     * null. The update passes appDurations here.
     */
    static int getDuration(PhoneStatsCard phoneStatsCard, Long appId, Map<Long, Long> appUseCounts2) {
        int duration = 0;
        if (appUseCounts2.containsKey(appId)) {
            Long useCount = appUseCounts2.get(appId);
            if (useCount != null) {
                duration = (int) (long) useCount;
            } else {
                duration = 0;
            }
        }
        return duration;
    }

    /**
     * Same lookup as getDuration; the update passes appUseCounts here, so the result is a use
     * count.
     */
    static int getUseCount(PhoneStatsCard phoneStatsCard, Long appId, Map<Long, Long> appDurations2) {
        int useCount = 0;
        if (appDurations2.containsKey(appId)) {
            Long appDuration = appDurations2.get(appId);
            if (appDuration != null) {
                useCount = (int) (long) appDuration;
            } else {
                useCount = 0;
            }
        }
        return useCount;
    }

    /**
     * Takes the first two keys of sortLongsDesc's ordering and stops. With one app the second id
     * keeps the 0 set by reset, and with none both stay 0.
     */
    static void setTopApps(PhoneStatsCard mostPopularApp, Map<Long, Long> presentAppDurations) {
        boolean firstValue = false;
        boolean secondValue = false;
        for (Map.Entry<Long, Long> durationEntry : GeneralUtils.sortLongsDesc(presentAppDurations).entrySet()) {
            if (!firstValue) {
                firstValue = true;
                mostPopularApp.mostPopularAppActivityId = durationEntry.getKey();
            } else if (!secondValue) {
                secondValue = true;
                mostPopularApp.secondPopularAppActivityId = durationEntry.getKey();
            } else {
                return;
            }
        }
    }

    /**
     * Zeroes every figure and empties both static maps, so app ids from an earlier update do not
     * carry over into the next one.
     */
    private void reset() {
        mostPopularAppUseCount = 0;
        mostPopularAppActivityId = 0;
        mostPopularAppDuration = 0;

        secondPopularAppUseCount = 0;
        secondPopularAppActivityId = 0;
        secondPopularAppDuration = 0;

        totalPhoneUsage = 0;
        phoneScreenOnCount = 0;

        appDurations.clear();
        appUseCounts.clear();
    }

    @Override
    public String toString() {
        return new StringBuilder("AssistantItemPhoneStats{phoneScreenOnCount=")
                .append(phoneScreenOnCount)
                .append(", mostPopularAppUseCount=")
                .append(mostPopularAppUseCount)
                .append(", mostPopularAppActivityId=")
                .append(mostPopularAppActivityId)
                .append(", mostPopularAppDuration=")
                .append(mostPopularAppDuration)
                .append(", secondPopularAppUseCount=")
                .append(secondPopularAppUseCount)
                .append(", secondPopularAppActivityId=")
                .append(secondPopularAppActivityId)
                .append(", secondPopularAppDuration=")
                .append(secondPopularAppDuration)
                .append(", totalPhoneUsage=")
                .append(totalPhoneUsage)
                .append('}')
                .toString();
    }

    @Override
    protected long getValidityMillis() {
        return 0;
    }

}
