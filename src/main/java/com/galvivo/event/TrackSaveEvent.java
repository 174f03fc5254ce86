/*
 * A TRACK_SAVE entry that is marked inactive, with the base text.
 */
package com.galvivo.event;

public class TrackSaveEvent extends TimelineEvent {
    public TrackSaveEvent() {
        super();
        type = TRACK_SAVE;
        active = false;
    }
}
