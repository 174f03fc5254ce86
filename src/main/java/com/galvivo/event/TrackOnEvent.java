/*
 * A TRACK_ON entry that sets active to true, the same as the base default.
 */
package com.galvivo.event;

public class TrackOnEvent extends TimelineEvent {
    public TrackOnEvent() {
        super();
        type = TRACK_ON;
        active = true;
    }
}
