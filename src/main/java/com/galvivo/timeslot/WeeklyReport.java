/*
 * Builds a date-range report from the episode chain in one pass of compute(). That pass produces
 * per-activity and per-category range totals, activity totals split at midweekEnd, totals for
 * computer- or phone-flagged episodes, previous-week totals and five weekly buckets per category.
 * After the walk, it compares range totals with previous-week totals and sorts several maps by
 * value. summarize() reads maps that compute() fills, and the constructor runs compute().
 */
package com.galvivo.timeslot;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.galvivo.core.AppComponents;

/**
 * Aggregates slot durations for a date range by walking back from ActivityDispatcher.current. Dates
 * are compared as ints of the form CalendarDate.toInt() against each slot's sourceType.
 */
public class WeeklyReport implements Serializable {
    public static final ErrorLogger log = AppComponents.errorLogger.getLogger(WeeklyReport.class.getSimpleName());
    public static String reportName = "WeeklyReportData";

    /**
     * Holds the top three IDs and values for one category; ranks with no entry keep 0. As an inner
     * class, it needs a WeeklyReport instance.
     */
    public class RankedEntries {
        public long firstId;
        public long firstValue;
        public long secondId;
        public long secondValue;
        public long thirdId;
        public long thirdValue;

        public RankedEntries() {
            firstId = 0;
            firstValue = 0;
            secondId = 0;
            secondValue = 0;
            thirdId = 0;
            thirdValue = 0;
        }
    }


    /**
     * Elapsed time per category for in-range episodes; it is replaced by a sortLongsDesc copy at
     * the end of compute.
     */
    public LinkedHashMap<Long /*category*/, Long /*duration*/> totalsByCategory = new LinkedHashMap<>();

    /**
     * The main pair covers the range start through midweekEnd; the secondary pair covers the later
     * days of the range.
     */
    public long topMainId = 0;
    public long topMainDuration = 0;
    public long topSecondaryId = 0;
    public long topSecondaryDuration = 0;

    /**
     * Time from episodes marked computerType or phoneType, plus the activity first in the sorted
     * flagged totals.
     */
    public long flaggedTotal = 0;
    public long topFlaggedId = 0;
    public long topFlaggedDuration = 0;

    /**
     * Per-activity totals for the range, read by summarize.
     */
    private LinkedHashMap<Long /*ID*/, Long /*durationSeconds*/> durationById = new LinkedHashMap<>();
    private LinkedHashMap<Long /*ID*/, Long /*durationSeconds*/> mainDurations = new LinkedHashMap<>();
    private LinkedHashMap<Long /*ID*/, Long /*durationSeconds*/> secondaryDurations = new LinkedHashMap<>();
    private LinkedHashMap<Long /*ID*/, Long /*durationSeconds*/> flaggedDurations = new LinkedHashMap<>();

    public long grandTotal = 0;

    /**
     * Activity-to-category map fetched by compute; IDs missing from it are treated as category 0.
     */
    private HashMap<Long /*ID*/, Long /*category*/> categoryById;

    /**
     * Keyed by category, then by a week bucket index counting back from fromDate's week (4);
     * dayLabels holds a label for each bucket.
     */
    public HashMap<Long /*Category*/, HashMap<Integer /*week*/, Long /*duration*/>> dailyByCategory = new HashMap<Long, HashMap<Integer, Long>>();
    public HashMap<Integer /*week*/, String /*week label*/> dayLabels = new HashMap<Integer, String>();

    /**
     * durationsAll holds range totals per activity and usageById holds totals for the week before
     * fromDate's week. differences keeps the IDs present in both whose totals differ by at least
     * one minute.
     */
    public HashMap<Long /*appId*/, Long/*phoneTime*/> durationsAll = new HashMap<>();
    public HashMap<Long, Long> usageById = new HashMap<>();
    public HashMap<Long /*appId*/, Long /*timeDiff*/> differences = new HashMap<>();

    public boolean hasBothSides = false;
    public CalendarDate fromDate;
    public CalendarDate toDate;
    private long startedAt = 0;

    public WeeklyReport(CalendarDate from, CalendarDate to) {
        startedAt = System.nanoTime();

        compute(from, to);
    }

    /**
     * Requires at least 4 days between sessionStore and the date in preference 207. It also
     * requires at least 259,200,000 (1000*60*60*24*3) of elapsed time, summed forward from that
     * day's slot over episodes with a positive activityId.
     */
    public static boolean hasEnoughData() {
        CalendarDate to = new CalendarDate(Preferences.getInt(207));
        Episode current = ActivityDispatcher.getSlotOfDay(to.toInt());
        long totalDuration = 0;
        for (Episode aCurrent = current; aCurrent != null; aCurrent = aCurrent.next) {
            if (aCurrent.activityId > 0) {
                totalDuration += aCurrent.elapsedTime;
            }
        }
        return CalendarDate.daysBetween(ReportBuilder.sessionStore, to) >= 4L
                && totalDuration >= 1000L * 60 * 60 * 24 * 3;
    }

    /**
     * Collects the range totals of activities in the given category, sorts them with sortLongsDesc
     * and keeps the first three. Example: totals 50, 30, 10 and 5 fill the three ranks with 50, 30
     * and 10 and drop 5; a single match leaves second and third at 0.
     */
    public RankedEntries summarize(long category) {
        HashMap<Long /*Id*/, Long /*Duration*/> categoryDurations = new HashMap<>();
        for (long id : durationById.keySet()) {
            long thisCategory = 0L;
            if (categoryById.containsKey(id)) {
                thisCategory = categoryById.get(id);
            }
            if (thisCategory == category) {
                categoryDurations.put(id, durationById.get(id));
            }
        }
        HashMap<Long /*Id*/, Long /*Duration*/> sortedCategoryDurations = GeneralUtils.sortLongsDesc(categoryDurations);
        int i = 0;
        RankedEntries ranked = new RankedEntries();
        for (Long id : sortedCategoryDurations.keySet()) {
            if ( i == 0) {
                ranked.firstId = id;
                ranked.firstValue = sortedCategoryDurations.get(id);
            }
            else if (i == 1) {
                ranked.secondId = id;
                ranked.secondValue = sortedCategoryDurations.get(id);
            }
            else if (i == 2 ) {
                ranked.thirdId = id;
                ranked.thirdValue = sortedCategoryDurations.get(id);
            }
            i++;
        }
        return ranked;
    }

    /**
     * Clears the range totals, split and flagged maps, dailyByCategory and the top values before
     * the walk.
     */
    public void compute(CalendarDate from, CalendarDate to) {
        this.fromDate = from;
        this.toDate = to;
        // The untracked category and preference 77 together decide whether that category may
        // supply topMainId and topSecondaryId.
        long untrackedCategoryId = DataStore.findCategoryIdByType(7);
        boolean untrackedExcluded = Preferences.getBoolean(77);
        totalsByCategory.clear();
        durationById.clear();
        mainDurations.clear();
        secondaryDurations.clear();
        flaggedDurations.clear();
        dailyByCategory.clear();
        categoryById = ActivityCache.getGroupMap();
        grandTotal = 0;
        topMainId = 0;
        topMainDuration = 0;
        topSecondaryId = 0;
        topSecondaryDuration = 0;
        flaggedTotal = 0;
        topFlaggedId = 0;
        topFlaggedDuration = 0;

        int startDate = fromDate.toInt();
        int endDate = toDate.toInt();
        // reducedStartDate is the week start 28 days before fromDate and is the oldest day the
        // walk visits. The last week is the week containing the day 7 days before fromDate.
        // midweekEnd is fromDate's week start plus 4 days.
        int reducedStartDate = fromDate.minusDays(28).startOfWeek().toInt();
        int lastWeekStart = fromDate.minusDays(7).startOfWeek().toInt();
        int lastWeekEnd = fromDate.minusDays(7).endOfWeek().toInt();
        int midweekEnd = fromDate.startOfWeek().plusDays(4).toInt();
        HashMap<Integer, Integer> weekIndexes = new HashMap<>(35);

        // Days back to reducedStartDate are requested before the walk reads the episode chain.
        ActivityDispatcher.ensureDaysLoaded(reducedStartDate);
        Episode current = ActivityDispatcher.current;
        while (current != null) {
            // shouldIgnore excludes days after the range, and days before reducedStartDate, from
            // the week buckets only.
            boolean betweenFromTo = (current.sourceType >= startDate && current.sourceType <= endDate);
            boolean beyondOldest = (current.sourceType < reducedStartDate);
            boolean shouldIgnore = (beyondOldest || current.sourceType > endDate);
            boolean inLastWeek = (current.sourceType >= lastWeekStart && current.sourceType <= lastWeekEnd);


            long categoryId;
            if(categoryById.containsKey(current.activityId)) {
                categoryId = categoryById.get(current.activityId);
            }
            else {
                categoryId = 0;
            }

            // Range totals take only episodes with a positive activityId that are not off.
            if (betweenFromTo && current.activityId > 0 && !current.isOff()) {
                if (durationById.containsKey(current.activityId)) {
                    durationById.put(current.activityId, durationById.get(current.activityId) + current.elapsedTime);
                } else {
                    durationById.put(current.activityId, current.elapsedTime);
                }

                if (totalsByCategory.containsKey(categoryId)) {
                    totalsByCategory.put(categoryId, totalsByCategory.get(categoryId) + current.elapsedTime);
                } else {
                    totalsByCategory.put(categoryId, current.elapsedTime);
                }
                grandTotal += current.elapsedTime;

                boolean inSplitRange = (current.sourceType >= startDate && current.sourceType <= midweekEnd);
                if (inSplitRange) {
                    if (mainDurations.containsKey(current.activityId)) {
                        mainDurations.put(current.activityId, mainDurations.get(current.activityId) + current.elapsedTime);
                    } else {
                        mainDurations.put(current.activityId, current.elapsedTime);
                    }
                    // Totals only grow when elapsed times are non-negative, so checking after each
                    // addition leaves the top value equal to the largest final total; on a tie,
                    // the first activity to reach that total is kept.
                    if (mainDurations.get(current.activityId) > topMainDuration && (categoryId != untrackedCategoryId || !untrackedExcluded)) {
                        topMainDuration = mainDurations.get(current.activityId);
                        topMainId = current.activityId;
                    }

                } else {
                    if (secondaryDurations.containsKey(current.activityId)) {
                        secondaryDurations.put(current.activityId, secondaryDurations.get(current.activityId) + current.elapsedTime);
                    } else {
                        secondaryDurations.put(current.activityId, current.elapsedTime);
                    }
                    if (secondaryDurations.get(current.activityId) > topSecondaryDuration && (categoryId != untrackedCategoryId || !untrackedExcluded) && current.activityId != 0) {
                        topSecondaryDuration = secondaryDurations.get(current.activityId);
                        topSecondaryId = current.activityId;
                    }
                }

                if (current.computerType || current.phoneType) {
                    flaggedTotal += current.elapsedTime;
                    if (flaggedDurations.containsKey(current.activityId)) {
                        flaggedDurations.put(current.activityId, flaggedDurations.get(current.activityId) + current.elapsedTime);
                    } else {
                        flaggedDurations.put(current.activityId, current.elapsedTime);
                    }
                }
                if (durationsAll.containsKey(current.activityId)) {
                    durationsAll.put(current.activityId, durationsAll.get(current.activityId) + current.elapsedTime);
                } else {
                    durationsAll.put(current.activityId, current.elapsedTime);
                }
            }

            // Previous-week totals take every episode in that week, including off ones and those
            // with an activityId of 0 or below.
            if (inLastWeek) {
                if (usageById.containsKey(current.activityId)) {
                    usageById.put(current.activityId, usageById.get(current.activityId) + current.elapsedTime);
                } else {
                    usageById.put(current.activityId, current.elapsedTime);
                }
            }

            if (!shouldIgnore) {
                boolean foundWeekIndex = false;
                int weekIndex;
                if (weekIndexes.containsKey(current.sourceType)) {
                    weekIndex = weekIndexes.get(current.sourceType);
                } else {
                    // Steps back one week at a time from fromDate, starting at index 4, until the
                    // day is on or after the step. Example: a day 10 days before fromDate fails
                    // fromDate and fromDate minus 7, then passes fromDate minus 14, giving index
                    // 2.
                    CalendarDate weekFrom = fromDate.clone();
                    weekIndex = 0;
                    int currentIndex = 5 - 1;
                    while (!foundWeekIndex) {
                        if (current.sourceType >= weekFrom.toInt()) {
                            weekIndex = currentIndex;
                            foundWeekIndex = true;
                        } else {
                            weekFrom = weekFrom.minusDays(7);
                            currentIndex--;
                        }
                    }
                }
                // A bucket's label comes from the first episode seen in it: the start of its week
                // as an int string. When that string is 8 characters long, it is shortened to
                // characters 4–5 and 6–7 joined by a slash.
                if (!dayLabels.containsKey(weekIndex)) {
                    String dayName = new CalendarDate(current.sourceType).startOfWeek().toIntString();
                    if (dayName.length() == 8) {
                        dayName = dayName.substring(4, 6) + "/" + dayName.substring(6, 8);
                    }
                    dayLabels.put(weekIndex, dayName);
                }

                // Unlike the range totals, week buckets count every episode that is not excluded,
                // including off ones and those outside from..to.
                if (dailyByCategory.containsKey(categoryId)) {
                    HashMap<Integer, Long> categoryDurations = dailyByCategory.get(categoryId);
                    if (categoryDurations.containsKey(weekIndex)) {
                        categoryDurations.put(weekIndex, categoryDurations.get(weekIndex) + current.elapsedTime);
                    } else {
                        categoryDurations.put(weekIndex, current.elapsedTime);
                    }
                } else {
                    HashMap<Integer, Long> categoryDurations = new HashMap<Integer, Long>();
                    dailyByCategory.put(categoryId, categoryDurations);
                    categoryDurations.put(weekIndex, current.elapsedTime);
                }
            }
            // An episode older than reducedStartDate ends the walk; no check above records it,
            // because it falls before both the range and the last week.
            current = beyondOldest ? null : current.previous;
        }

        // True only when both maps are non-empty; only then are differences computed.
        hasBothSides = (durationsAll.size() > 0 && usageById.size() > 0) ? (durationsAll != null && usageById != null) : false;

        if (hasBothSides) {
            for (long id : durationsAll.keySet()) {
                long phoneTime = durationsAll.get(id);
                if (usageById.containsKey(id)) {
                    long usage = usageById.get(id);
                    long difference = Math.abs(phoneTime - usage);
                    long minDifference = 60 * 1000L;
                    // Example: 3,600,000 against 3,570,000 differs by 30,000, which is below
                    // 60,000, so that ID is left out.
                    if (difference >= minDifference) {
                        differences.put(id, difference);
                    }
                }
            }
        }
        differences = GeneralUtils.sortLongsDesc(differences);

        // After sorting, the first entry of flaggedDurations supplies topFlaggedDuration and
        // topFlaggedId.
        totalsByCategory = GeneralUtils.sortLongsDesc(totalsByCategory);
        flaggedDurations = GeneralUtils.sortLongsDesc(flaggedDurations);
        // With no flagged episodes, topFlaggedId is 0 and topFlaggedDuration keeps the 0 set at
        // the start of compute.
        if (flaggedDurations.size() > 0 || flaggedDurations == null) {
            topFlaggedDuration = (long) flaggedDurations.values().toArray()[0];
            topFlaggedId = (long) flaggedDurations.keySet().toArray()[0];
        } else
            topFlaggedId = 0;

        System.nanoTime();
    }
}
