/*
 * Holds one statistics view: a period mode with start and end dates, a data mode choosing how
 * records are grouped, and a display mode. loadData fills details, either from HistoryMaps or, for
 * data modes 6 and 7, from DetailedStats queries, and it sets startBound and endBound. processData
 * then derives totals, maxima, count, empty and ratio from details, so loadData or reset must run
 * before it, since it iterates details directly. Both methods share the loading flag and return at
 * once while it is set. shift and setPeriod move the dates and clear loadedAt, and buildPeriods
 * separately builds preset period Snapshots around ReportBuilder.sessionStore.
 */
package com.galvivo.timeslot;

import android.util.Pair;

import com.galvivo.app.ReportBuilder;
import com.galvivo.util.StringUtil;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.DetailedStats;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Snapshot;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.core.GeneralUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatsList {
    /**
     * Labels keyed by period mode 0-7, filled once in the static block; buildPeriods uses them for
     * every Snapshot and getLabel uses them for periods 6 and 7.
     */
    private static HashMap<Integer, String> modeNames;
    public int period = 0; // Stats period mode (day, week, month, year, custom ...)
    public int dataMode = 0; // What kind of data to display

    public int displayMode = 0; // How to display data

    public CalendarDate start = new CalendarDate(); // Begin of the stats period
    public CalendarDate end = new CalendarDate(); // End of the stats period

    /**
     * Set while loadData or processData runs; a call that finds it set returns without doing
     * anything.
     */
    private boolean loading;

    public boolean dirty = true;

    public CalendarDate startBound = new CalendarDate(); // Begin of the loaded data range
    public CalendarDate endBound = new CalendarDate(); // End of the loaded data range
    public long loadedAt = 0; // Reset to 0 whenever the period changes

    public LinkedHashMap<Long, LinkedHashMap<Long, Long>> details; // Values per child key, grouped by parent key
    public LinkedHashMap<Long, Long> totals;               // Sum of values per parent key
    /**
     * Filled only by loadData in data mode 6; key -4 holds the summed duration and key -2 holds
     * the number of type 1 records.
     */
    public LinkedHashMap<Long, Long> entryCounts;          // Entry counts per key (data mode 6)
    /**
     * Filled only by loadData in data mode 7; key -4 holds the number of counted records across
     * all activities.
     */
    public LinkedHashMap<Long, Long> uniqueCounts;         // Entry counts per key (data mode 7)
    public long total = 0; // Sum of all data

    public float ratio; // Number of days covered by the data

    /**
     * Set only in data mode 5, to HistoryMaps.sumPointsInRange over start..end; other modes leave
     * the earlier value in place.
     */
    public long lastValue = 0;

    /**
     * Set by processData to the number of parent keys left in totals.
     */
    public int count; // Number of data lines to display

    /**
     * Set by processData: true when the summed total is 0.
     */
    public boolean empty;
    public long selectedKey; // Parent key shown in data mode 8
    /**
     * Largest per-parent total found by processData, -1 before any parent is seen; maxEntry is the
     * same measure for single child values.
     */
    public float maxTotal = -1;
    public long maxEntry = -1;
    /**
     * Number of child entries over all parents; in data mode 8 it is the number of children under
     * selectedKey.
     */
    public int entryCount = 0;



    static {
        modeNames = new HashMap<>(8);
        modeNames.put(0 ,"Day");
        modeNames.put(1 ,"Week");
        modeNames.put(2 ,"Work week");
        modeNames.put(3 ,"Week-end");
        modeNames.put(4 ,"Month");
        modeNames.put(5 ,"Year");
        modeNames.put(6 ,"All history");
        modeNames.put(7 ,"Custom");
    }

    /**
     * monthNb is a zero-based index into the US-English month names, so 0 gives January.
     */
    public static String monthName(int monthNb) {
        return new DateFormatSymbols(Locale.US).getMonths()[monthNb];
    }

    /**
     * Builds one Snapshot per period mode 0-7 around ReportBuilder.sessionStore, each with start
     * and end dates, the mode name and a short label; the custom entry has null dates and empty
     * labels.
     */
    public static HashMap<Integer, Snapshot> buildPeriods() {
        HashMap<Integer, Snapshot> periods = new HashMap<>(8);


        String labelShort;
        CalendarDate refDate, startDate, endDate;
        refDate = ReportBuilder.sessionStore;

        // Day
        labelShort = refDate.formatShort();
        // The day period uses the reference date as both start and end.
        periods.put(0, new Snapshot(0, refDate, refDate, modeNames.get(0), labelShort));

        // Week
        startDate = refDate.startOfWeek();
        endDate = refDate.endOfWeek();
        labelShort = startDate.formatShort() + " - " + endDate.formatShort();
        periods.put(1, new Snapshot(1, startDate, endDate, modeNames.get(1), labelShort));

        // Work week
        refDate = ReportBuilder.sessionStore;
        // dayNum follows the Calendar constants, where SUNDAY is 1. Any other day moves back
        // dayNum-1 days to the preceding Sunday; for example, Wednesday (4) goes back 3 days. On a
        // Sunday a copy of the same date is kept, and Monday to Friday are then Sunday+1 to
        // Sunday+5.
        int dayNum = refDate.dayOfWeek();
        if (dayNum == Calendar.SUNDAY) refDate = new CalendarDate(refDate);
        else refDate = refDate.minusDays(dayNum - 1);
        startDate = refDate.plusDays(1);
        endDate = refDate.plusDays(5);
        labelShort = startDate.formatShort() + " - " + endDate.formatShort();
        periods.put(2, new Snapshot(2, startDate, endDate, modeNames.get(2), labelShort));

        // Week-end
        startDate = refDate.previousDay();
        endDate = refDate;
        labelShort = startDate.formatShort() + " - " + endDate.formatShort();
        periods.put(3, new Snapshot(3, startDate, endDate, modeNames.get(3), labelShort));

        // Month
        refDate = ReportBuilder.sessionStore;
        startDate = refDate.startOfMonth();
        endDate = refDate.endOfMonth();
        // The month label is the month name alone, without the year.
        labelShort = monthName(startDate.month);
        periods.put(4, new Snapshot(4, startDate, endDate, modeNames.get(4), labelShort));

        // Year
        refDate = ReportBuilder.sessionStore;
        startDate = refDate.startOfYear();
        endDate = refDate.endOfYear();
        labelShort = Integer.toString(startDate.year);
        periods.put(5, new Snapshot(5, startDate, endDate, modeNames.get(5), labelShort));

        // All
        startDate = ReportBuilder.sessionStore.minusDays(9999);
        endDate = ReportBuilder.sessionStore;
        periods.put(6, new Snapshot(6, startDate, endDate, modeNames.get(6), ""));

        // Custom
        periods.put(7, new Snapshot(7, null, null, modeNames.get(7), ""));
        return periods;
    }

    /**
     * For period 6 the start and end arguments are ignored in favour of the all-history span.
     * Dates are always passed to copyFrom on this list's own start and end objects, which this
     * class never replaces.
     */
    public StatsList(int period, int dataMode, int displayMode, CalendarDate start, CalendarDate end) {
        this.period = period;
        this.dataMode = dataMode;
        this.displayMode = displayMode;

        if (period == 6) {
            this.start.copyFrom(ReportBuilder.sessionStore.minusDays(9999));
            this.end.copyFrom(ReportBuilder.sessionStore);
        }else {
            this.start.copyFrom(start);
            this.end.copyFrom(end);
        }
    }

    // Shift start and end time of list (previous or next period)
    public void shift(boolean backward) {
        int step = backward ? -1 : 1;
        CalendarDate sD, eD;
        if (period == 0) {
            this.start.copyFrom(this.start.plusDays(step));
            this.end.copyFrom(this.end.plusDays(step));
        } else if (period == 1 || period == 2 || period == 3) {
            // The three week-based periods move by whole weeks, keeping their weekday alignment.
            this.start.copyFrom(this.start.plusDays(step * 7));
            this.end.copyFrom(this.end.plusDays(step * 7));
        } else if (period == 4) {
            // For months the end is recomputed from the moved start rather than shifted, so
            // stepping forward from January 1-31 gives February 1 to its last day.
            CalendarDate ref = this.start.plusMonths(step);
            sD = ref.startOfMonth();
            eD = ref.endOfMonth();
            this.start.copyFrom(sD);
            this.end.copyFrom(eD);
        } else if (period == 5) {
            CalendarDate ref = this.start.plusYears(step);
            sD = ref.startOfYear();
            eD = ref.endOfYear();
            this.start.copyFrom(sD);
            this.end.copyFrom(eD);
        }
        // All history and custom periods are not shifted
        this.loadedAt = 0;
    }

    // Return properly formatted label depending on period
    public String getLabel() {
        String label;

        if (period == 0) {
            label = start.formatLong();
        } else if (period == 1) {
            // Week-type labels show the two day numbers and only the end date's month, e.g. "30-5
            // June" for a week running from May into June.
            label = start.day + "-" + end.day + " " + monthName(end.month);
        } else if (period == 2) {
            label = start.day + "-" + end.day + " " + monthName(end.month);
        } else if (period == 3) {
            label = start.day + "-" + end.day + " " + monthName(end.month);
        } else if (period == 4) {
            label = monthName(start.month);
        } else if (period == 5) {
            label = Integer.toString(start.year);
        } else if (period == 6) {
            label = modeNames.get(period);
        } else if (period == 7) {
            label = modeNames.get(period);
        } else {
            // Any period outside 0-7 gives null; the constructor does not check the range.
            label = null;
        }

        return label;
    }

    // Get font size depending on data height and display mode
    public float textSizeFor(float ratio) {
        float textSize;
        // Display modes 0 and 1 use the smaller scale, and any other mode reaches 24 at the top.
        // Thresholds are tested from the largest down, so ratio 0.12 gives 18 in both scales and
        // 0.17 gives 20 or 21. The parameter shadows the ratio field, which is not read here.
        if (displayMode == 0 ||
                displayMode == 1) {
            if (ratio >= 0.20) textSize = 22f;
            else if (ratio >= 0.15) textSize = 20f;
            else if (ratio >= 0.10) textSize = 18f;
            else if (ratio >= 0.05) textSize = 16f;
            else textSize = 14f;
        } else {
            if (ratio >= 0.20) textSize = 24f;
            else if (ratio >= 0.15) textSize = 21f;
            else if (ratio >= 0.10) textSize = 18f;
            else if (ratio >= 0.05) textSize = 16f;
            else textSize = 14f;
        }
        return textSize;
    }

    /**
     * Drops the loaded values before a reload, so nothing of the previous period is shown.
     */
    public void reset() {
        details = new LinkedHashMap<>();
        totals = new LinkedHashMap<>();
        // entryCounts, uniqueCounts and the computed counters are left untouched; a following
        // processData sees an empty details map and yields zero totals.
        total = 0;
    }

    // Load all data from DB
    public void loadData() {
        // Skips the whole load if loadData or processData is already running.
        if (loading) return;
        loading = true;
        long tS = 0;
        if (Preferences.profilePerformance) tS = System.nanoTime();
        // ActivityDispatcher must have the days from start loaded before first and current are read.
        // ReportBuilder.cleanResult is the fallback when either is null.
        ActivityDispatcher.ensureDaysLoaded(start.toInt());
        // These bounds are provisional; data modes 6 and 7 overwrite both with the span of their
        // own records.
        if (ActivityDispatcher.first != null) startBound.setFromInt(ActivityDispatcher.first.sourceType);
        else startBound.setFromInt(ReportBuilder.cleanResult);
        if (ActivityDispatcher.current != null) endBound.setFromInt(ActivityDispatcher.current.sourceType);
        else endBound.setFromInt(ReportBuilder.cleanResult);

        // Modes 0, 2 and 8 load the same grouping; processData later flattens 2 and 8 into a
        // single view.
        if (dataMode == 0 ||
                dataMode == 2 ||
                dataMode == 8) {
            details = HistoryMaps.groupByActivityGroup(start, end, true);
        } else if (dataMode == 1) {
            details = HistoryMaps.groupByRoot(start, end, true);
        } else if (dataMode == 4) {
            details = HistoryMaps.groupByFolder(start, end, true);
        } else if (dataMode == 3) {
            details = HistoryMaps.groupByDeviceType(start, end, true);
        } else if (dataMode == 5) {
            details = HistoryMaps.groupByParent(start, end, true);
            // Mode 5 is the only mode that updates lastValue.
            lastValue = HistoryMaps.sumPointsInRange(start, end);
        } else if (dataMode == 6) {
            // Durations per item, plus summary entries under negative keys
            CalendarDate from = this.start;
            CalendarDate to = this.end;
            LinkedHashMap<Long, LinkedHashMap<Long, Long>> grouped = new LinkedHashMap<>();
            // All results sit under the single parent key 0, which stays an empty map when either
            // date is null.
            Long rootKey = 0L;
            grouped.put(rootKey, new LinkedHashMap<Long, Long>());
            entryCounts = new LinkedHashMap<>();
            // Sentinels for the earliest start and latest end among counted records; they keep
            // these extreme values when no record is counted.
            long lastEnd = Long.MIN_VALUE;
            long firstStart = Long.MAX_VALUE;
            if (from != null && to != null) {
                long fromTime = from.toDate().getTime();
                // The range ends at the start of the day after to, so the whole end day is
                // included.
                long toTime = to.startOfNextDay().getTime();
                List<DetailedStatsItem> records = DetailedStats.queryPeriods(fromTime, toTime, 0);
                // Type 0 records supply durations; type 1 records are only counted.
                List<DetailedStatsItem> otherRecords = DetailedStats.queryPeriods(fromTime, toTime, 1);
                LinkedHashMap<Long, Long> durations = new LinkedHashMap<>();
                for (DetailedStatsItem record : records) {
                    // Records with id 0 are skipped for durations, counts and bounds.
                    if (record.id != 0L) {
                        // Durations add up per activityId: two records of 600 and 300 for the same
                        // activity store 900, with an entry count of 2.
                        long duration = record.endTime - record.startTime;
                        if (durations.containsKey(record.activityId)) duration += durations.get(record.activityId);
                        long entries = entryCounts.containsKey(record.activityId) ? entryCounts.get(record.activityId) + 1L : 1L;
                        durations.put(record.activityId, duration);
                        entryCounts.put(record.activityId, entries);
                        if (record.startTime < firstStart) firstStart = record.startTime;
                        if (record.endTime > lastEnd) lastEnd = record.endTime;
                    }
                }
                long otherCount = 0L;
                for (DetailedStatsItem record : otherRecords) {
                    otherCount += 1L;
                }
                long durationSum = 0L;
                for (Map.Entry<Long, Long> entry : durations.entrySet()) {
                    durationSum += entry.getValue();
                }
                // Key -4 marks the duration summary: its durations value is 1 and its entryCounts
                // value is the summed duration, e.g. 900 in the example above.
                if (durationSum > 0L) {
                    durations.put(-4L, 1L);
                    entryCounts.put(-4L, durationSum);
                }
                // Key -2 carries the type 1 record count; its durations value is rootKey, i.e. 0.
                if (otherCount > 0L) {
                    durations.put(-2L, rootKey);
                    entryCounts.put(-2L, otherCount);
                }
                grouped.put(rootKey, durations);
            }
            CalendarDate rangeStart, rangeEnd;
            // Without any counted record, the bounds fall back to the period's own start and end.
            if (firstStart != Long.MAX_VALUE && lastEnd != Long.MIN_VALUE) {
                rangeStart = new CalendarDate(firstStart);
                rangeEnd = new CalendarDate(lastEnd);
            } else {
                rangeStart = new CalendarDate(from);
                rangeEnd = new CalendarDate(to);
            }
            // The range and the map are packed into a Pair and unpacked at once; startBound and
            // endBound then describe the span actually covered by records.
            Pair<Pair<CalendarDate, CalendarDate>, LinkedHashMap<Long, LinkedHashMap<Long, Long>>> computed = new Pair<>(new Pair<>(rangeStart, rangeEnd), grouped);
            startBound.copyFrom(computed.first.first);
            endBound.copyFrom(computed.first.second);
            details = computed.second;
        } else if (dataMode == 7) {
            // Durations per item, plus an entry count summary under a negative key
            CalendarDate from = this.start;
            CalendarDate to = this.end;
            LinkedHashMap<Long, LinkedHashMap<Long, Long>> grouped = new LinkedHashMap<>();
            Long rootKey = 0L;
            grouped.put(rootKey, new LinkedHashMap<Long, Long>());
            uniqueCounts = new LinkedHashMap<>();
            long lastEnd = Long.MIN_VALUE;
            long firstStart = Long.MAX_VALUE;
            if (from != null && to != null) {
                // Only query type 2 is used; unlike mode 6, there is no second, count-only query.
                List<DetailedStatsItem> records = DetailedStats.queryPeriods(from.toDate().getTime(), to.startOfNextDay().getTime(), 2);
                LinkedHashMap<Long, Long> durations = new LinkedHashMap<>();
                long recordCount = 0L;
                long durationSum = 0L;
                for (DetailedStatsItem record : records) {
                    if (record.id != 0L) {
                        long duration = record.endTime - record.startTime;
                        // durationSum and recordCount run over every counted record, across all
                        // activities.
                        durationSum += duration;
                        recordCount += 1L;
                        if (durations.containsKey(record.activityId)) {
                            durations.put(record.activityId, durations.get(record.activityId) + duration);
                        } else {
                            durations.put(record.activityId, duration);
                        }
                        if (uniqueCounts.containsKey(record.activityId)) {
                            uniqueCounts.put(record.activityId, uniqueCounts.get(record.activityId) + 1L);
                        } else {
                            uniqueCounts.put(record.activityId, 1L);
                        }
                        if (record.startTime < firstStart) firstStart = record.startTime;
                        if (record.endTime > lastEnd) lastEnd = record.endTime;
                    }
                }
                // Here key -4 carries the total record count in uniqueCounts, e.g. 3 for three
                // records across two activities, instead of a duration.
                if (durationSum > 0L) {
                    durations.put(-4L, 1L);
                    uniqueCounts.put(-4L, recordCount);
                }
                grouped.put(rootKey, durations);
            }
            CalendarDate rangeStart, rangeEnd;
            if (firstStart != Long.MAX_VALUE && lastEnd != Long.MIN_VALUE) {
                rangeStart = new CalendarDate(firstStart);
                rangeEnd = new CalendarDate(lastEnd);
            } else {
                rangeStart = new CalendarDate(from);
                rangeEnd = new CalendarDate(to);
            }
            Pair<Pair<CalendarDate, CalendarDate>, LinkedHashMap<Long, LinkedHashMap<Long, Long>>> computed = new Pair<>(new Pair<>(rangeStart, rangeEnd), grouped);
            startBound.copyFrom(computed.first.first);
            endBound.copyFrom(computed.first.second);
            details = computed.second;
        }
        if (Preferences.profilePerformance) StringUtil.logElapsed(tS, "StatsList.loadData");
        loading = false;
    }

    /**
     * Sorts each parent's children and sums them into totals and total, tracks maxima and counts,
     * then clamps the loaded bounds to the period and sets ratio.
     */
    public void processData(boolean sort) {
        if (loading) return;
        loading = true;
        long tS = 0;
        if (Preferences.profilePerformance) tS = System.nanoTime();
        LinkedHashMap<Long, Long> subMap, parentMap;
        // childValue accumulates one parent's sum and is cleared after each parent.
        long subValue, childValue = 0;
        long parentKey;

        this.maxTotal = -1;
        this.maxEntry = -1;
        this.entryCount = 0;
        this.total = 0;

        // With sort, or on first use, totals is rebuilt. Otherwise existing keys keep their order
        // with values set to 0, so a parent no longer in details keeps a 0 entry and is still
        // included in count.
        if (sort || totals == null) totals = new LinkedHashMap<>();
        else {
            for (Map.Entry<Long, Long> sub : totals.entrySet()) {
                sub.setValue(0L);
            }
        }
        LinkedHashMap<Long, Long> specificView = null;
        // Modes 2 and 8 collect children into one flat view: mode 2 takes the children of every
        // parent, mode 8 only those under selectedKey.
        if (dataMode == 2 ||
                dataMode == 8) specificView = new LinkedHashMap<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> map : details.entrySet()) {
            parentKey = map.getKey();
            parentMap = map.getValue();
            if (parentMap != null) {
                for (Map.Entry<Long, Long> sub : parentMap.entrySet()) {
                    subValue = sub.getValue();
                    if (specificView != null) {
                        // In mode 8, parents other than selectedKey add nothing, so their totals
                        // entry is 0 until totals is replaced below.
                        if (dataMode == 2 ||
                                (dataMode == 8 && parentKey == selectedKey)) {
                            specificView.put(sub.getKey(), subValue);
                            childValue += subValue;
                            if (subValue > maxEntry) maxEntry = subValue;
                        }
                    } else {
                        childValue += subValue;
                        if (subValue > maxEntry) maxEntry = subValue;
                    }
                }
            } else {
                // A null child map is replaced by an empty one, so the parent is still stored with
                // a total of 0.
                parentMap = new LinkedHashMap<>();
                childValue = 0;
            }

            // Modes 6 and 7 keep their negative summary keys first; the other modes sort children
            // by descending value.
            if (dataMode == 6) subMap = sortByLongValues(parentMap);
            else if (dataMode == 7) subMap = sortByLongValues(parentMap);
            else subMap = GeneralUtils.sortLongsDesc(parentMap);
            // Replacing the value of a key already present is not a structural change to an
            // insertion-ordered LinkedHashMap, so writing here while iterating details does not
            // throw ConcurrentModificationException.
            details.put(parentKey, subMap);
            totals.put(parentKey, childValue);
            entryCount += subMap.size();
            total += childValue;
            if (childValue > maxTotal) maxTotal = childValue;
            childValue = 0;
        }
        // Parents are reordered by descending total only when sort is requested.
        if (sort) {
            totals = GeneralUtils.sortLongsDesc(totals);
        }

        // For modes 2 and 8, details and totals shrink to the single parent 0, holding the sorted
        // flat view and total. In mode 8 entryCount becomes the view size, while in mode 2 it
        // keeps the count summed over all parents.
        if (specificView != null) {
            specificView = GeneralUtils.sortLongsDesc(specificView);
            if (dataMode == 8) entryCount = specificView.size();
            totals.clear();
            totals.put(0L, this.total);
            details.clear();
            details.put(0L, specificView);
        }
        // Clamps the loaded bounds into the period, e.g. data from 1 March with a period starting
        // 10 March moves startBound to 10 March.
        if (start.isAfter(startBound)) startBound.copyFrom(start);
        if (endBound.isAfter(end)) endBound.copyFrom(end);
        count = totals.size();
        empty = (total == 0);

        long differenceInDays;
        // ratio receives a day count rather than a fraction: 1 when start and end are the same
        // date, otherwise daysBetween of the clamped bounds plus one, so a daysBetween of 6 gives
        // 7.
        if (CalendarDate.sameDate(start, end)) differenceInDays = 1;
        else differenceInDays = CalendarDate.daysBetween(startBound, endBound) + 1;
        this.ratio = differenceInDays;
        loading = false;
        if (Preferences.profilePerformance) StringUtil.logElapsed(tS, "StatsList.processData");
    }

    // Ordering Long | Long map by descending value, negative keys first in key order
    private static LinkedHashMap<Long, Long> sortByLongValues(LinkedHashMap<Long, Long> map) {
        List<Map.Entry<Long, Long>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> o1, Map.Entry<Long, Long> o2) {
                int result;
                // Key 0 is grouped with the positive keys and ordered by value, and a negative key
                // compared with 0 goes first. For example, {5:10, -2:0, 7:30, -4:1} becomes -4,
                // -2, 7, 5. Collections.sort is stable, so equal values keep their insertion
                // order.
                if (o1.getKey() < 0) {
                    if (o2.getKey() > 0) result = -1;
                    else result = Long.compare(o1.getKey(), o2.getKey());
                } else {
                    if (o2.getKey() < 0) result = 1;
                    else result = Long.compare(o1.getValue(), o2.getValue()) * -1;
                }
                return result;
            }
        });
        // The LinkedHashMap keeps the sorted order of insertion.
        LinkedHashMap<Long, Long> result = new LinkedHashMap<>(map.size());
        for (Iterator<Map.Entry<Long, Long>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<Long, Long> entry = it.next();
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    public boolean setDataMode(int dataMode) {
        // Accepts modes 0-8 and throws RuntimeException otherwise. It returns true only on an
        // actual change, which PersistentStatsList uses to decide whether to store the mode.
        // Loaded data and loadedAt are not touched.
        if (dataMode < 0 || dataMode > 8) {
            throw new RuntimeException(StringUtil.concat("StatsList setData incorrect data mode ", dataMode));
        }
        if (this.dataMode != dataMode) {
            this.dataMode = dataMode;
            return true;
        } else {
            return false;
        }
    }

    public boolean setDisplayMode(int displayMode) {
        // Same contract as setDataMode, with the range 0-2.
        if (displayMode < 0 || displayMode > 2) {
            throw new RuntimeException(StringUtil.concat("StatsList setData incorrect display mode ", displayMode));
        }
        if (this.displayMode != displayMode) {
            this.displayMode = displayMode;
            return true;
        } else {
            return false;
        }
    }

    public boolean setPeriod(int period, CalendarDate start, CalendarDate end) {
        // Reports a change when the period or either date differs, and then clears loadedAt. A
        // null start or end is not copied, so that date keeps its current value. Unlike the
        // constructor, period 6 keeps the given dates.
        if (period < 0 || period > 7) {
            throw new RuntimeException(StringUtil.concat("StatsList setPeriod incorrect period mode ", period));
        }
        if (this.period != period || !CalendarDate.sameDate(this.start, start) || !CalendarDate.sameDate(this.end, end)) {
            this.period = period;
            if (start != null) this.start.copyFrom(start);
            if (end != null) this.end.copyFrom(end);
            loadedAt = 0;
            return true;
        } else {
            return false;
        }
    }
}
