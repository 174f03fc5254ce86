/*
 * Describes a daily reminder as a reminder time, an event time and an expiry in minutes, built
 * either directly or by parsing a dash-separated string. The constructor checks the frequency and
 * the clock ranges, so every Reminder has frequency 1 and valid hours and minutes. equals and
 * hashCode work over the same six fields.
 */
package com.galvivo.model;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.core.GeneralUtils;
import java.text.ParseException;

public final class Reminder {
    /**
     * The fields are private and have no setters, so a Reminder keeps the values it was checked
     * with.
     */
    private int frequency;
    private int hour;
    private int minute;
    private int eventHour;
    private int eventMinute;
    private int expiryMinutes;
    public static final ErrorLogger logger = AppComponents.errorLogger.getLogger(GeneralUtils.class.getSimpleName());

    public Reminder(int frequency, int expiryMinutes, int hour, int minute, int eventHour, int eventMinute) {

        // Any frequency other than 1 throws. Hours must be 0 to 23 and minutes 0 to 59 for both
        // times, while expiryMinutes is not checked.
        if(frequency != 1) {
            throw new RuntimeException("Reminder not supporting frequency: "+frequency);
        } else if(hour >= 24 || hour < 0 || minute <0 || minute >=60 || eventHour >= 24 || eventHour < 0 || eventMinute < 0 || eventMinute >= 60) {
            throw new RuntimeException("Reminder inputs inconsistent with times");
        }
        this.frequency = frequency;
        this.expiryMinutes = expiryMinutes;
        this.hour = hour;
        this.minute = minute;
        this.eventHour = eventHour;
        this.eventMinute = eventMinute;
    }

    /**
     * Expects four dash-separated parts: frequency, reminder time, event time and expiry.
     * "1-7:30-9:15-20" gives a reminder at 7:30 for an event at 9:15 that expires after 20
     * minutes. Null, empty, a wrong part count or a time without exactly one colon returns null.
     * Non-numeric parts make Integer.decode throw NumberFormatException, and out-of-range values
     * make the constructor throw.
     */
    public static Reminder parse(String str) throws ParseException {
        if (str != null && !"".equals(str)) {

            // A negative number adds another dash, so the part count no longer matches and parse
            // returns null.
            String[] parts = str.split("-");
            if (parts.length != 4) return null;
            int frequency = Integer.decode(parts[0]);
            int expiry = Integer.decode(parts[3]);
            String[] timeStr = parts[1].split(":");
            String[] eventStr = parts[2].split(":");

            if (timeStr.length == 2 && eventStr.length == 2) {
                int hour = Integer.decode(timeStr[0]);
                int minute = Integer.decode(timeStr[1]);
                int eventHour = Integer.decode(eventStr[0]);
                int eventMinute = Integer.decode(eventStr[1]);

                return new Reminder(frequency, expiry, hour, minute, eventHour, eventMinute);
            }

            return null;
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Reminder)) {
            return false;
        } else {
            Reminder t = (Reminder)o;
            return t.frequency == this.frequency && t.hour == this.hour && t.minute == this.minute && t.eventHour == this.eventHour && t.eventMinute == this.eventMinute && t.expiryMinutes == this.expiryMinutes;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the usual multiply-by-31 scheme, so equal
        // reminders hash alike.
        int result = frequency;
        result = 31 * result + hour;
        result = 31 * result + minute;
        result = 31 * result + eventHour;
        result = 31 * result + eventMinute;
        result = 31 * result + expiryMinutes;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Reminder :");
        builder.append("\n");
        builder.append("frequency type ").append(this.frequency);
        builder.append("\n");
        // %s prints numbers without padding, so 9:05 appears as 9:5.
        builder.append("Event ").append(String.format("%s:%s", new Object[]{Integer.valueOf(this.eventHour), Integer.valueOf(this.eventMinute)}));
        builder.append("\n");
        builder.append("Reminder ").append(String.format("%s:%s", new Object[]{Integer.valueOf(this.hour), Integer.valueOf(this.minute)}));
        builder.append("\n");
        builder.append("expiry mins ").append(this.expiryMinutes);
        return builder.toString();
    }
}
