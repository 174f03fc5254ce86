/*
 * An ST_START entry with only the base defaults besides its type.
 */
package com.galvivo.event;

public class StartEvent extends TimelineEvent {
    public StartEvent() {
        super();
        type = ST_START;
    }
}
