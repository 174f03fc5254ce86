package com.galvivo.core;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date, time and duration texts. A time given with an offset (a time zone offset in ms, such as
 * ReportBuilder.zoneOffset or an episode's zoneOffset) is shown as the wall-clock time at that
 * offset; amPm selects the 12-hour clock.
 */
public final class TimeFormatter {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
    public static final DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * One hour: the grace period of the help hints and the step of the phone limit reminders.
     */
    public static final long graceMillis = HOUR;
    /**
     * One minute, the unit of the phone limit alert intervals.
     */
    public static final long windowMillis = MINUTE;
    /**
     * One day after the tutorial, the merge and insert hints are shown.
     */
    public static final long staleThresholdMs = 24 * HOUR;
    public static final long screenOnDelay = 500L;

    private TimeFormatter() {
    }

    /**
     * Moves the shared date formats to the given time zone.
     */
    public static void setTimeZone(TimeZone timeZone) {
        dateFormat.setTimeZone(timeZone);
        dateTimeFormat.setTimeZone(timeZone);
        formatter.setTimeZone(timeZone);
    }

    private static String local(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * time shown at the given offset from UTC, whatever the device's zone.
     */
    private static String atOffset(String pattern, long time, long offset) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time + offset));
    }

    private static String clockPattern(boolean amPm) {
        return amPm ? "h:mm a" : "HH:mm";
    }

    public static String format(long time) {
        return format(new Date(time));
    }

    public static String format(Date date) {
        return local("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String formatTime(long time) {
        return formatTime(new Date(time));
    }

    public static String formatTime(Date date) {
        return local("HH:mm:ss", date);
    }

    public static String formatTime(Date date, boolean twelveHour) {
        return local(clockPattern(twelveHour), date);
    }

    public static String formatTime(long time, long offset, boolean amPm) {
        return atOffset(clockPattern(amPm), time, offset);
    }

    public static String formatDate(Date date) {
        return local("yyyy-MM-dd", date);
    }

    public static String formatDate(long time, long offset, boolean amPm) {
        return atOffset("d MMM yyyy", time, offset);
    }

    public static String formatDateTime(Date date) {
        return local("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String formatDateTime(long time, long offset, boolean amPm) {
        return atOffset("d MMM yyyy " + clockPattern(amPm), time, offset);
    }

    public static String formatLongDate(Date date) {
        return local("d MMMM", date);
    }

    public static String formatShortDate(Date date) {
        return local("d MMM", date);
    }

    /**
     * The day of the week, shown before the date in headers.
     */
    public static String formatMonthDay(Date date) {
        return local("EEE", date);
    }

    /**
     * A minute of the day (0 to 1439) as HH:mm.
     */
    public static String formatMinutes(int minuteOfDay) {
        return String.format(Locale.US, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /**
     * For example 2 h 05 min, 45 min or 30 s; the short form gives 2h05, 45m or 30s. A negative
     * duration keeps its sign.
     */
    public static String formatDuration(long millis, boolean shortForm) {
        String sign = millis < 0 ? "-" : "";
        long ms = Math.abs(millis);
        long hours = ms / HOUR;
        long minutes = (ms % HOUR) / MINUTE;
        long seconds = (ms % MINUTE) / 1000;
        if (shortForm) {
            if (hours > 0) return sign + hours + "h" + String.format(Locale.US, "%02d", minutes);
            if (minutes > 0) return sign + minutes + "m";
            return sign + seconds + "s";
        }
        if (hours > 0) return sign + hours + " h " + String.format(Locale.US, "%02d", minutes) + " min";
        if (minutes > 0) return sign + minutes + " min";
        return sign + seconds + " s";
    }

    /**
     * A number of hours, as chart values hold them.
     */
    public static String formatHours(float hours, boolean shortForm) {
        return formatDuration(Math.round(hours * HOUR), shortForm);
    }

    /**
     * Minutes with the given number of decimals.
     */
    public static String formatDurationMinutes(long millis, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", millis / (double) MINUTE);
    }

    /**
     * Reads a duration as formatDuration writes it (h, min or m, s, in either form). A bare number
     * counts as minutes. Unreadable text gives 0.
     */
    public static long parseDuration(String text) {
        if (text == null) return 0;
        String s = text.trim().toLowerCase(Locale.US);
        if (s.matches("\\d+")) return Long.parseLong(s) * MINUTE;
        long total = 0;
        Matcher m = Pattern.compile("(\\d+)\\s*(h|min|m|s)?").matcher(s);
        while (m.find()) {
            long value = Long.parseLong(m.group(1));
            String unit = m.group(2);
            if (unit == null) {
                // A number without a unit counts as minutes, as in the short form 2h05.
                unit = "m";
            }
            if (unit.equals("h")) total += value * HOUR;
            else if (unit.equals("s")) total += value * 1000;
            else total += value * MINUTE;
        }
        return total;
    }

    /**
     * The minute of the day (0 to 1439) of time at the given offset.
     */
    public static int minuteOfDay(long time, long offset) {
        return (int) (Math.floorMod(time + offset, 24 * HOUR) / MINUTE);
    }

    /**
     * The minute of the day (0 to 1439) of time at the given offset, as the callers' _minutes
     * column and their minute-of-day windows read it.
     */
    public static int computeSeconds(long time, long offset) {
        return (int) (Math.floorMod(time + offset, 24 * HOUR) / MINUTE);
    }

    /**
     * The wall-clock time at the offset, as milliseconds.
     */
    public static long adjust(long time, long offset) {
        return time + offset;
    }

    /**
     * The minute of the day at the middle of the range, in the device's zone.
     */
    public static int toDayRange(long startTime, long endTime) {
        return minuteOfDay(startTime + (endTime - startTime) / 2, ReportBuilder.zoneOffset);
    }

    /**
     * Whole minutes from start to end.
     */
    public static int getMinutesOfDay(long startTime, long endTime) {
        return (int) ((endTime - startTime) / MINUTE);
    }

    /**
     * The hour of the day (0 to 23) of time in the device's zone.
     */
    public static int getHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The earliest day that date pickers offer: the first launch, or now before it is known.
     */
    public static long minDate() {
        long firstLaunch = Preferences.getLong(Preferences.FIRST_LAUNCH_TIMESTAMP);
        return firstLaunch > 0 ? firstLaunch : System.currentTimeMillis();
    }
}
