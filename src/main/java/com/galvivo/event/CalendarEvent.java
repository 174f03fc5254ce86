/*
 * Creates a CALENDAR_ACTIVITY entry whose text is the given time in decimal, kept with allDay.
 */
package com.galvivo.event;

public class CalendarEvent extends TimelineEvent {
    public long time3;
    public boolean allDay;

    public CalendarEvent(long time, boolean allDay) {
        super();
        type = CALENDAR_ACTIVITY;
        text = Long.toString(time);
        time3 = time;
        this.allDay = allDay;
    }

}
