/*
 * A STABLE entry that is marked inactive, with the base text.
 */
package com.galvivo.event;

public class StableEvent extends TimelineEvent {
    public StableEvent() {
        super();
        type = STABLE;
        active = false;
    }
}
