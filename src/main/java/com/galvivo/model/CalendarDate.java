/*
 * Represents a calendar day as a year, a zero-based month and a day of month. Arithmetic, period
 * boundaries and conversion to Date are done by loading these fields into one shared static
 * Calendar in the default time zone and reading the resolved fields back. Every method that
 * touches that calendar holds the static lock, so threads using these methods don't interleave
 * their field writes. Most operations return a new CalendarDate; setFromInt, copyFrom and
 * normalize change this object instead. toInt packs a date into a YYYYMMDD integer, which
 * compareTo and hashCode use.
 */
package com.galvivo.model;

import android.app.AlarmManager;
import com.galvivo.core.TimeFormatter;
import com.galvivo.util.StringUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarDate implements Comparable<CalendarDate>
{
    /**
     * Year specifies year, eg. 2013.
     * Month is calendar month - 1.
     */
    private static final Object lock = new Object();
    /**
     * Shared scratch calendar. Each method overwrites its date fields and only reads it while
     * holding lock, so nothing should rely on its state between calls.
     */
    public static Calendar calendar = Calendar.getInstance();
    /**
     * Calendar fixed to UTC, so it does not follow the default zone that calendar uses.
     */
    public static Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * Calendar.getInstance reads the default time zone and locale when it is called, so a new
     * instance makes later calls use the current defaults.
     */
    public static void refreshCalendar()
    {
        synchronized(lock)
        {
            calendar = Calendar.getInstance();
        }
    }

    // Returns true if the days are the same day / month / year.
    public static boolean sameDate(CalendarDate a, CalendarDate b)
    {
        // Null-safe: false if either side is null. Fields are compared as stored, so un-normalized
        // 32 Jan and 1 Feb are not the same date.
        return a != null && b != null && a.day == b.day && a.month == b.month && a.year == b.year;
    }

    /**
     * Unsigned day count between the local midnights of a and b. The millisecond gap is divided by
     * INTERVAL_DAY and rounded, so a span that contains a 23-hour DST day still counts whole days
     * (6.958 becomes 7). A null argument throws NullPointerException.
     */
    public static long daysBetween(CalendarDate a, CalendarDate b)
    {
        return Math.abs(Math.round((a.toDate().getTime() - b.toDate().getTime()) / (double) AlarmManager.INTERVAL_DAY));
    }

    /**
     * Month is zero-based like Calendar.MONTH (0 = January). The fields are public and are not
     * checked, so out-of-range values stay until normalize or a calendar round trip resolves them.
     */
    public int day = 0;
    public int month = 0;

    public int year = 0;

    // Day, month, year are those of the current day.
    public CalendarDate()
    {
        // The fields are read from the shared calendar, so the current day is taken in its time
        // zone.
        synchronized(lock)
        {
            calendar.setTimeInMillis(System.currentTimeMillis());

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Stores the values as given, with no range check.
     */
    public CalendarDate(int day, int month, int year)
    {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * time is epoch milliseconds; the day is taken in the shared calendar's zone.
     */
    public CalendarDate(long time)
    {
        synchronized(lock)
        {
            calendar.setTimeInMillis(time);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    public CalendarDate(CalendarDate other)
    {
        day = other.day;
        month = other.month;
        year = other.year;
    }

    /**
     * Decodes YYYYMMDD. For example, 20130415 gives year 2013, month 415 / 100 - 1 = 3 (April) and
     * day 20130415 - 201304 * 100 = 15.
     */
    public CalendarDate(int yyyymmdd)
    {
        year = yyyymmdd / 10000;
        month = (yyyymmdd - year * 10000) / 100 - 1;
        day = yyyymmdd - (yyyymmdd / 100) * 100;
    }

    public Date startOfNextDay()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);
            // Adding a day carries into the month and year, so 31 Dec 2013 becomes 1 Jan 2014. The
            // clock fields are then zeroed, which makes the result local midnight of the following
            // day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date date = calendar.getTime();

            return date;
        }
    }

    /**
     * Local midnight of this day. A default Calendar is lenient, so out-of-range fields resolve
     * here, for example day 32 of January becomes 1 February. daysBetween, daysUntil, daysAgo and
     * the format methods all build on this.
     */
    public Date toDate()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date date = calendar.getTime();

            return date;
        }
    }
    
    /**
     * day of week as specified by java.util.Calendar
     */
    public int dayOfWeek()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            
            return calendar.get(Calendar.DAY_OF_WEEK);
        }
    }

    public CalendarDate nextDay()
    {
        return plusDays(1);
    }

    /**
     * A negative argument moves back in time. add carries across month and year ends, so 30 Jan
     * plus 3 gives 2 Feb. This object is left unchanged.
     */
    public CalendarDate plusDays(int days)
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.DAY_OF_MONTH, days);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }
    
    /**
     * Calendar.add clamps the day to the target month's length, so 31 Jan plus 1 month gives 28
     * Feb, or 29 Feb in a leap year.
     */
    public CalendarDate plusMonths(int months)
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.MONTH, months);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }
    
    /**
     * Clamping applies here too: 29 Feb 2012 plus 1 year gives 28 Feb 2013.
     */
    public CalendarDate plusYears(int years)
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.YEAR, years);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    public CalendarDate previousDay()
    {
        return minusDays(1);
    }

    /**
     * Same as plusDays with the sign flipped.
     */
    public CalendarDate minusDays(int days)
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.DAY_OF_MONTH, -days);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * Clamps like plusMonths: 31 March minus 1 month gives the last day of February.
     */
    public CalendarDate minusMonths(int months)
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.MONTH, -months);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    // Date must be in format YYYYMMDD
    public void setFromInt(int date)
    {
        year = date / 10000;
        month = (date - year * 10000) / 100 - 1;
        day = date - (date / 100) * 100;
    }

    public void copyFrom(CalendarDate other)
    {
        day = other.day;
        month = other.month;
        year = other.year;
    }

    /**
     * Rewrites out-of-range fields as the real day they stand for, e.g. 32 Jan becomes 1 Feb.
     */
    public void normalize()
    {
        // plusDays(0) passes the fields through the lenient calendar unchanged in value, so only
        // their representation is resolved before copying back.
        copyFrom(plusDays(0));
    }

    /**
     * The given number of days ending with this one, e.g. 7 gives the week up to and including it.
     */
    public DateRange lastDays(int days)
    {
        // For 10 March with days = 7 the range is 4 March to 10 March, with both ends included.
        // With days = 1 both ends are this day. The end is a clone, so later changes to this
        // object don't affect the range.
        return new DateRange(minusDays(days - 1), clone());
    }

    public int toInt()
    {
        // Month and day each take two decimal digits, so for in-range fields numeric order matches
        // date order. For example, 15 April 2013 gives 20130415.
        return year * 10000 + (month + 1) * 100 + day;
    }

    public String toIntString()
    {
        return Integer.toString(toInt());
    }

    public String formatDayMonthYear()
    {
        // Day/month/year without zero padding, with month shown one-based, for example 5/4/2013.
        return StringUtil.newBuilder("").append(day).append("/").append(month + 1).append("/").append(year).toString();
    }

    /**
     * Compares year, then month, then day; equal dates return false.
     */
    public boolean isAfter(CalendarDate b)
    {
        if(year > b.year) return true;
        else if(year == b.year)
        {
            if(month > b.month) return true;
            else if(month == b.month)
            {
                return day > b.day;
            }
        }

        return false;
    }

    /**
     * Same comparison as isAfter, except that equal dates return true.
     */
    public boolean isOnOrAfter(CalendarDate b)
    {
        if(year > b.year) return true;
        else if(year == b.year)
        {
            if(month > b.month) return true;
            else if(month == b.month)
            {
                return day >= b.day;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object other)
    {
        // instanceof is false for null, so equals(null) returns false.
        if(other instanceof CalendarDate)
        {
            return sameDate(this, (CalendarDate) other);
        }

        return false;
    }

    @Override
    public final CalendarDate clone()
    {
        // Builds a new object from the fields rather than calling Object.clone.
        return new CalendarDate(day, month, year);
    }

    @Override
    public int compareTo(CalendarDate other)
    {
        // A null argument sorts after every date. Otherwise ordering follows toInt.
        if(other == null) return -1;

        int thisScore = toInt();
        int otherScore = other.toInt();
        if(thisScore > otherScore) return 1;
        else if (thisScore == otherScore) return 0;
        else return -1;
    }

    @Override
    public int hashCode()
    {
        // Dates with equal fields produce equal toInt values, so this stays consistent with
        // equals.
        return toInt();
    }

    /**
     * Example: from 1 March to 10 March gives 9, and the reverse gives -9.
     */
    public int daysUntil(CalendarDate end)
    {
        // Signed result, negative when end is before this date. The quotient is rounded to the
        // nearest whole day. 24 * 3600000 = 86,400,000 fits in an int.
        return (int) Math.round((end.toDate().getTime() - toDate().getTime()) / (double) (24 * 3600000));
    }

    public int daysAgo()
    {
        // Elapsed time from local midnight of this day until now, in whole days. Long division
        // truncates toward zero, so a midnight 30 hours ago gives 1.
        return (int) ((System.currentTimeMillis() - toDate().getTime()) / (24 * 3600000));
    }

    /**
     * These three formatters pass local midnight of this day to TimeFormatter.
     */
    public String formatLong()
    {
        return TimeFormatter.formatLongDate(toDate());
    }

    public String formatShort()
    {
        return TimeFormatter.formatShortDate(toDate());
    }

    public String formatMonthDay()
    {
        return TimeFormatter.formatMonthDay(toDate());
    }

    @Override
    public String toString()
    {
        // Debug text: year, one-based month and day appended without padding, followed by the
        // midnight Date in parentheses.
        return StringUtil.newBuilder("").append(year).append(month + 1).append(day).append(" (").append(toDate().toString()).append(")").toString();
    }

    /**
     * Setting day 1 directly needs no carry, so no recompute step is used here.
     */
    public CalendarDate startOfMonth()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * The date is resolved first so that setting DAY_OF_WEEK moves within this date's week. The
     * first day of the week depends on the locale. Example: Wednesday 2 Jan 2013 with Monday as
     * first day gives 31 Dec 2012.
     */
    public CalendarDate startOfWeek()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);

            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * DAY_OF_YEAR 1 is 1 January of the same year.
     */
    public CalendarDate startOfYear()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);

            calendar.set(Calendar.DAY_OF_YEAR, 1);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * Starting from day 1 keeps the month add from clamping. The next month's first day minus one
     * day is this month's last day, for example 29 Feb for February 2012.
     */
    public CalendarDate endOfMonth()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            calendar.add(Calendar.MONTH, 1);

            calendar.add(Calendar.DAY_OF_MONTH, -1);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }
    
    /**
     * First day of the week plus six days, which can fall in the next month or year.
     */
    public CalendarDate endOfWeek()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);

            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.add(Calendar.DAY_OF_MONTH, 6);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }
    
    /**
     * 1 January, plus one year, minus one day gives 31 December of this date's year.
     */
    public CalendarDate endOfYear()
    {
        synchronized(lock)
        {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Forces the calendar to recompute its fields
            int temp = calendar.get(Calendar.YEAR);

            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.add(Calendar.YEAR, 1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);

            return new CalendarDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }
}
