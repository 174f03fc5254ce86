/*
 * Represents an inclusive range of calendar days, built from two days or from a long that packs
 * both as start × 100000000 + end, and labels it for display. The static getPeriods walks a day
 * range one day at a time. It maps each day's integer form to the packed key of the day, week or
 * month that contains it, and keeps each result in a class-wide map keyed by frequency and bounds.
 */
package com.galvivo.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import com.galvivo.timeslot.StatsList;
import com.galvivo.core.AppComponents;

/**
 * A start and end day.
 */
public class DateRange {

    static {
        // Loading this class throws NullPointerException if AppComponents.errorLogger is unset.
        Objects.requireNonNull(AppComponents.errorLogger);
    }

    /**
     * Shared by every getPeriods call and never pruned here. A hit returns the stored map instance
     * itself, not a copy.
     */
    private static Map<Long, Map<Integer, Long>> cache = new HashMap<>();

    private CalendarDate start;
    private CalendarDate end;
    /**
     * Absolute value of end.daysUntil(start); getLabel treats 0 as a single-day range.
     */
    private int span;

    public CalendarDate getStart() { return start; }

    public CalendarDate getEnd() { return end; }

    public String getLabel() {
        String result;
        // A span of 0 shows one day, spans under 8 show both ends (the start only as its day
        // number within one month), and longer ranges show a month name or the year.
        if (span == 0) {
            result = start.formatShort();
        } else if (span < 8) {
            if (start.month == end.month) {
                result = start.day + " - " + end.formatShort();
            } else {
                result = start.formatShort() + " - " + end.formatShort();
            }
        } else {
            if (start.month == end.month) {
                result = StatsList.monthName(start.month);
            } else {
                if (start.year == end.year) {
                    result = String.format("%s", start.year);
                } else {
                    result = "oops";
                }
            }
        }

        return result;
    }

    public DateRange(CalendarDate start, CalendarDate end) {
        initRange(start, end);
    }

    public DateRange(long key) {
        // Splits the packed key by integer division. For example, key 1200000034 gives start
        // 1200000034 / 100000000 = 12 and end 1200000034 - 1200000000 = 34.
        int start = (int) (key / 100000000);
        int end = (int) ((key - start * 100000000L));

        initRange(new CalendarDate(start), new CalendarDate(end));
    }

    private void initRange(CalendarDate start, CalendarDate end) {
        // Rejects null ends and a start after the end, so every instance has its start no later
        // than its end.
        if (start == null || end == null || start.isAfter(end)) {
            throw new RuntimeException("Day start can not be after end day");

        }
        this.start = start;
        this.end = end;
        this.span = Math.abs(end.daysUntil(start));
    }

    /**
     * Builds a DateRange only for its validation, so a start after the end throws instead of
     * producing a key.
     */
    private static Long makeKey(CalendarDate s, CalendarDate e) {
        DateRange dr = new DateRange(s, e);
        return dr.start.toInt() * 100000000L + dr.end.toInt();
    }

    public static String frequencyName(int frequency) {
        if (frequency == 1) return "FREQUENCY_DAILY";
        if (frequency == 2) return "FREQUENCY_WEEKLY";
        if (frequency == 3) return "FREQUENCY_MONTHLY";
        return "?";
    }

    /**
     * Transforms a range of days and a period frequency (daily, weekly or monthly) into a map
     * where the keys are the days of the range and the values are the packed start and end
     * of the period each day belongs to.
     *
     * Returns null when nothing was found, or the days mapped so far if one of them fails.
     */
    public static Map<Integer, Long> getPeriods(CalendarDate start, CalendarDate end, int frequency) {
        Long cacheKey;
        int move;
        Map<Integer, Long> periods;
        try {

            final int istart = start.toInt();
            final int iend = end.toInt();
            // The key is the decimal text of frequency × 10 followed by both bounds, parsed as a
            // long. For weekly periods the digits begin with "20".
            cacheKey = Long.valueOf(String.format(Locale.ENGLISH, "%d%d%d", frequency*10, istart, iend));
            if (cache.containsKey(cacheKey)) {
                return cache.get(cacheKey);
            }

            move = end.toInt();

            periods = new HashMap<Integer, Long>();
        } catch (Exception e) {
            return null;
        }

        try {
            // The loop variable is re-read from start after each nextDay, so the loop ends once
            // start's integer form exceeds end's.
            for (int value = start.toInt(); value <= move; value = start.toInt()) {

                Long packInt;

                if (frequency == 3) { // monthly
                    packInt = makeKey(start.startOfMonth(), start.endOfMonth());

                } else if (frequency == 2) { // weekly
                    packInt = makeKey(start.startOfWeek(), start.endOfWeek());

                } else if (frequency == 1) { // daily
                    packInt = makeKey(start, start);

                } else {
                    // An unsupported frequency throws on the first day and is caught below, so the
                    // caller gets the still-empty map rather than null.
                    throw new RuntimeException(
                            String.format("Frequency %s not supported in periods", frequency)
                    );
                }
                periods.put(value, packInt);
                start = start.nextDay();
            }

            // Only non-empty results are cached. A start after the end skips the loop and returns
            // null without caching.
            if (!periods.isEmpty()) {
                cache.put(cacheKey, periods);
                return periods;
            }

            return null;

        } catch (Exception e) {
            return periods;
        }
    }
}
