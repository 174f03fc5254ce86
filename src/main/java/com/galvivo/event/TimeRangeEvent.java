/*
 * Keeps type 0 and leaves start and end at 0 for the caller to set.
 */
package com.galvivo.event;

public class TimeRangeEvent extends TimelineEvent {

    public long start;
    public long end;

    public TimeRangeEvent() {
        super();
    }
}
