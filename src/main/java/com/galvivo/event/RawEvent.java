package com.galvivo.event;

/**
 * generic event initalized for a time stamp
 */
public class RawEvent extends TimelineEvent {
    /**
     * Every field comes from the caller, time included; sequence is still taken.
     */
    public RawEvent(long time, int type, String text, boolean active, long duration) {
        super();
        this.time = time;
        this.type = type;
        this.text = text;
        this.active = active;
        this.duration = duration;
    }
}
