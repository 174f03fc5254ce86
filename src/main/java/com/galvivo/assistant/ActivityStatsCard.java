/*
 * Builds the activity-stats card. A background update sums tracked time per activity group from
 * day minus period up to day, filters the groups and publishes a group-id-to-millis map through
 * the synchronized getHistory. buildDurations fills the shared counters totalDuration and
 * longSessionCount, which the filtering step and isMajority then read, so it must run first in
 * each update. When getTimeToNextUpdate is positive, the published map comes from ReportBuilder
 * totals via buildPeriodMap instead. Preferences 229 and 323 drive the expanded state and the
 * priority.
 */
package com.galvivo.assistant;

import android.text.format.DateUtils;

import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.model.CalendarDate;
import com.galvivo.core.GeneralUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.galvivo.core.AppComponents;

/**
 * Totals time per activity group over the last period days. Its expanded state is kept in
 * preference 229, the same flag isHistoryEnabled reads.
 */
public final class ActivityStatsCard extends CardBase implements DayChangeListener {
    private static final ErrorLogger LOG3 = AppComponents.errorLogger.getLogger(ActivityStatsCard.class.getSimpleName());

    /**
     * Group id to total milliseconds. setHistory replaces it whole under this card's monitor, but
     * onDayChanged clears it in place.
     */
    private Map<Long, Long> history;
    /**
     * Number of groups whose total exceeded one hour in the last buildDurations run; it decides
     * the filtering mode in the update task.
     */
    private int longSessionCount;
    /**
     * Days to look back from day. setPeriod admits only 0, 6 and 29, while the constructor stores
     * whatever it is given.
     */
    private int period;
    private CalendarDate day;
    private boolean isFirstLoad;
    /**
     * Sum of all group totals from the last buildDurations run, used by isMajority as the
     * denominator for the phone category's share.
     */
    private long totalDuration;
    /**
     * Set by the update task to whether getTimeToNextUpdate was positive; true selects the
     * ReportBuilder totals over the filtered ones.
     */
    boolean hasData;

    public ActivityStatsCard(AssistantManager activity, CalendarDate day, int period, boolean cached) {
        this.totalDuration = 0;
        this.longSessionCount = 0;
        this.period = 6;
        this.history = new HashMap();
        this.isFirstLoad = true;
        this.hasData = true;
        this.day = day;
        this.period = period;
        this.cached = cached;
        // refresh is called only after day, period and cached are stored, since the update task
        // reads day and period.
        refresh();
    }

    static boolean isHistoryEnabled() {
        return Preferences.getBoolean(229);
    }

    /**
     * Start of the card's range: with period 6 and day D this is D minus six days.
     */
    static CalendarDate dayAt(ActivityStatsCard activity, int period) {
        return activity.day.minusDays(period);
    }

    static CalendarDate getDay(ActivityStatsCard activity) {
        return activity.day;
    }

    /**
     * true returns day itself and false returns day minus period, both as CalendarDate.toInt
     * values.
     */
    public int getSelectedDayCount(boolean start) {
        CalendarDate day;
        if (start) {
            day = this.day;
        } else {
            day = this.day.minusDays(this.period);
        }
        return day.toInt();
    }

    public void setPeriod(int period) {
        // Any other value is ignored without a refresh, so after construction the period only
        // changes to a value that getTitle and buildPeriodMap handle directly.
        if (period == 0 || period == 6 || period == 29) {
            this.period = period;
            refresh();
        }
    }

    public int getPeriod() {
        return this.period;
    }

    /**
     * Synchronized on the card, the same monitor setHistory takes, so a reader gets either the old
     * or the new map reference.
     */
    public synchronized Map<Long, Long> getHistory() {
        return history;
    }

    /**
     * The returned task sets the data state to 2 while it works and to 1 once the new history is
     * stored.
     */
    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<Long, Long> sortedHistoryMap;
                Map<Long, Long> historyMap = new HashMap();
                ActivityStatsCard.this.setDataState(2);
                if (!historyMap.isEmpty()) {
                    historyMap.clear();
                }
                // buildDurations resets and refills totalDuration and longSessionCount, which the
                // check below and filterSessions depend on, so it has to run before them.
                HashMap<Long, Long> durationsMap = GeneralUtils.sortLongsAsc(ActivityStatsCard.buildDurations(ActivityStatsCard.this, ActivityStatsCard.dayAt(ActivityStatsCard.this, ActivityStatsCard.this.period), ActivityStatsCard.getDay(ActivityStatsCard.this), true));
                // Counts the groups of an hour or less. With 12 groups of which 2 exceed an hour,
                // 12 - 2 = 10 >= 9, so the stricter filtering is used, which drops short groups
                // and keeps at most nine.
                if (durationsMap.size() - ActivityStatsCard.this.longSessionCount >= 9) {
                    sortedHistoryMap = GeneralUtils.sortLongsAsc((HashMap<Long, Long>) ActivityStatsCard.filterSessions(ActivityStatsCard.this, durationsMap, 9, true));
                } else {
                    sortedHistoryMap = GeneralUtils.sortLongsAsc((HashMap<Long, Long>) ActivityStatsCard.filterSessions(ActivityStatsCard.this, durationsMap, 9, false));
                }
                // getTimeToNextUpdate comes from the base class; a positive value makes
                // buildPeriodMap's figures replace the filtered map.
                ActivityStatsCard.this.hasData = ActivityStatsCard.this.getTimeToNextUpdate() > 0;
                if (ActivityStatsCard.this.hasData) {
                    ActivityStatsCard.setHistory(ActivityStatsCard.this, ActivityStatsCard.buildPeriodMap(ActivityStatsCard.this));
                } else {
                    ActivityStatsCard.setHistory(ActivityStatsCard.this, sortedHistoryMap);
                }
                ActivityStatsCard.this.setDataState(1);
            }
        };
    }

    @Override
    public String getTitle() {
        String valueTitle;
        // Expanded titles follow the period: 0 means today, 29 means 30 days, and 6 or any other
        // value falls to the 7-day text. Collapsed cards all share one title.
        if (isExpanded()) {
            switch (period) {
                case 0:
                    valueTitle = "My stats today";
                    break;
                case 29:
                    valueTitle = "My last 30 days";
                    break;
                default:
                    valueTitle = "My last 7 days";
                    break;
            }
        } else {
            valueTitle = "My activity stats";
        }
        return valueTitle;
    }

    public int getType() {
        return 2;
    }

    @Override
    protected long getValidityMillis() {
        // Three hours, 10,800,000 ms.
        return DateUtils.HOUR_IN_MILLIS * (long) 3;
    }

    @Override
    public double getPriority() {
        long lastVisitedTime = Preferences.getLong(323);
        // Gives 0.5 when preference 323 holds no time yet or a time less than 24 hours old. An
        // older visit, for example 30 hours ago, gives the higher value.
        if (lastVisitedTime <= 0 || System.currentTimeMillis() - lastVisitedTime < DateUtils.HOUR_IN_MILLIS * (long) 24) {
            return 0.5;
        }
        return 0.7000000029802322;
    }

    @Override
    public void onDayChanged(CalendarDate day) {
        // Only moves the end day and empties the map; the next update rebuilds the history, not
        // this method.
        this.day = day;
        this.history.clear();
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isExpanded() {

        return Preferences.getBoolean(229);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Writes preference 229, which isExpanded and isHistoryEnabled read back, then calls
        // AssistantManager.flushAssistant.
        Preferences.setBoolean(229, expanded);
        AssistantManager.flushAssistant();
    }

    static void setHistory(ActivityStatsCard activity, Map<Long, Long> history) {
        // Locks on the card, pairing with the synchronized getHistory.
        synchronized (activity) {
            activity.history = history;
        }
    }

    /**
     * Sums each group's sessions into one total and adds it to totalDuration, which is reset here.
     * Groups over one hour raise longSessionCount, which is also reset here. For example, sessions
     * of 40 and 30 minutes give 70 minutes and count as long.
     */
    static HashMap<Long, Long> buildDurations(ActivityStatsCard activity, CalendarDate startDate, CalendarDate day, boolean metaAsSessions) {
        HashMap<Long, Long> map = new HashMap();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> rawMap = new LinkedHashMap<>();
        activity.totalDuration = 0;
        activity.longSessionCount = 0;
        // Groups are visited in the order groupByActivityGroup returns, which the LinkedHashMap
        // copy keeps.
        rawMap.putAll(HistoryMaps.groupByActivityGroup(startDate, day, metaAsSessions));
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry : rawMap.entrySet()) {
            long id = (Long) entry.getKey();
            LinkedHashMap<Long, Long> sessionMap = entry.getValue();
            long groupTotal = 0;
            // A null session map counts as a zero total but still gets an entry in the result.
            if (sessionMap != null) {
                for (Map.Entry<Long, Long> session : sessionMap.entrySet()) {
                    groupTotal += session.getValue();
                }
            }
            activity.totalDuration += groupTotal;
            if (groupTotal > DateUtils.HOUR_IN_MILLIS) {
                activity.longSessionCount++;
            }
            map.put(id, groupTotal);
        }
        return map;
    }

    /**
     * True only when the share, as a truncated whole percent, is above 50. A zero total gives
     * false instead of dividing by zero.
     */
    private boolean isMajority(long compareCategoryTotal, long totalDuration) {
        boolean z = false;
        // Example: 510 ms of 1000 ms gives 51 and true, while 509 ms of 1000 ms truncates to 50
        // and gives false.
        int percent = totalDuration == 0 ? 0 : (int) (compareCategoryTotal * 100 / totalDuration);
        if (percent > 50) {
            z = true;
        }
        return z;
    }

    static Map<Long, Long> buildPeriodMap(ActivityStatsCard activity) {
        Map<Long, LinkedHashMap<Long, Long>> durations;
        HashMap<Long, Long> totals = new HashMap();
        // Period 0 reads ReportBuilder's default durations, 6 the alternate ones and 29 the
        // alternate ones scaled. Any other value falls back to the alternate ones.
        switch (activity.period) {
            case 0:
                durations = ReportBuilder.buildDefaultDurations();
                break;
            case 6:
                durations = ReportBuilder.buildAlternateDurations();
                break;
            case 29:
                // Scale the weekly figures up to a 30-day period
                Map<Long, LinkedHashMap<Long, Long>> periodMap = new LinkedHashMap(32);
                for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry : ReportBuilder.buildAlternateDurations().entrySet()) {
                    LinkedHashMap<Long, Long> weeklyMatrix = new LinkedHashMap();
                    for (Map.Entry<Long, Long> innerEntry : entry.getValue().entrySet()) {
                        // Multiplying before dividing keeps precision: 25,200,000 ms (7 hours)
                        // becomes 756,000,000 / 7 = 108,000,000 ms (30 hours).
                        weeklyMatrix.put(innerEntry.getKey(), (innerEntry.getValue() * 30) / 7);
                    }
                    periodMap.put(entry.getKey(), weeklyMatrix);
                }
                durations = periodMap;
                break;
            default:
                String.format("Shouldn't see period at value %s", new Object[]{Integer.valueOf(activity.period)});
                durations = ReportBuilder.buildAlternateDurations();
                break;
        }
        // Each id's inner values are summed into one total, a null inner map giving 0, and the
        // totals are returned ordered by sortLongsAsc.
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry2 : durations.entrySet()) {
            long id = ((Long) entry2.getKey()).longValue();
            Map<Long, Long> map = entry2.getValue();
            long total = 0;
            if (map != null) {
                for (Map.Entry<Long, Long> session : map.entrySet()) {
                    total += session.getValue();
                }
            }
            totals.put(Long.valueOf(id), Long.valueOf(total));
        }
        return GeneralUtils.sortLongsAsc(totals);
    }

    /**
     * Walks periodDurations in its iteration order. With removeLongSessions true it drops
     * non-phone groups under one hour, and the phone category when it holds over half of
     * totalDuration, then keeps at most historyLimit of the rest. With false it only drops the
     * phone category when it holds that majority.
     */
    static Map<Long, Long> filterSessions(ActivityStatsCard activity, Map<Long, Long> periodDurations, int historyLimit, boolean removeLongSessions) {
        long currentDevice;
        long duration;
        Map<Long, Long> filtered = new HashMap();
        // Counts kept entries starting from 1, so the test longSessCtr <= historyLimit admits
        // exactly historyLimit entries.
        int longSessCtr = 1;
        // The phone category is the one DataStore reports for category type 0. The majority lookup
        // on it is reached only when the current entry is that category, so its key is present.
        long phoneDevice = DataStore.findCategoryIdByType(0);
        for (Map.Entry<Long, Long> entry : periodDurations.entrySet()) {
            currentDevice = ((Long) entry.getKey()).longValue();
            duration = ((Long) entry.getValue()).longValue();
            boolean showHistory;
            if (removeLongSessions) {
                if ((currentDevice != phoneDevice && duration < DateUtils.HOUR_IN_MILLIS) || (currentDevice == phoneDevice && activity.isMajority((Long) periodDurations.get(Long.valueOf(phoneDevice)), activity.totalDuration))) {
                    showHistory = false;
                } else if (longSessCtr <= historyLimit) {
                    showHistory = true;
                } else {
                    showHistory = false;
                }
            } else if (currentDevice != phoneDevice || !activity.isMajority((Long) periodDurations.get(Long.valueOf(phoneDevice)), activity.totalDuration)) {
                showHistory = true;
            } else {
                showHistory = false;
            }
            if (showHistory) {
                filtered.put(Long.valueOf(currentDevice), Long.valueOf(duration));
                if (removeLongSessions) {
                    longSessCtr++;
                }
            } else if (currentDevice != 0) {
                DataStore.getCategoryName(currentDevice);
            }
        }
        return filtered;
    }
}
