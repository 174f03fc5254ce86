/*
 * A STOP_SLEEP entry with only the base defaults besides its type.
 */
package com.galvivo.event;

public class SleepStopEvent extends TimelineEvent {
    public SleepStopEvent() {
        super();
        type = STOP_SLEEP;
    }
}
