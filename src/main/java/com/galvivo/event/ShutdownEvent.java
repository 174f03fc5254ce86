/*
 * An ACTION_SHUTDOWN entry with only the base defaults besides its type.
 */
package com.galvivo.event;

public class ShutdownEvent extends TimelineEvent {
    public ShutdownEvent() {
        super();
        type = ACTION_SHUTDOWN;
    }
}
