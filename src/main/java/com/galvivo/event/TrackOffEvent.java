/*
 * A TRACK_OFF entry with only the base defaults besides its type.
 */
package com.galvivo.event;

public class TrackOffEvent extends TimelineEvent {
    public TrackOffEvent() {
        super();
        type = TRACK_OFF;
    }
}
