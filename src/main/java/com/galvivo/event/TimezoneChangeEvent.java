/*
 * A TIMEZONE_CHANGE entry whose text is the given time in decimal.
 */
package com.galvivo.event;

public class TimezoneChangeEvent extends TimelineEvent {
    public TimezoneChangeEvent(long time) {
        super();
        type = TIMEZONE_CHANGE;
        text = Long.toString(time);
    }
}
