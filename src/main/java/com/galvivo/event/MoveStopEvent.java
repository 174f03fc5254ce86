/*
 * A MOVE_STOP entry that keeps the base text, its construction time in decimal.
 */
package com.galvivo.event;

public class MoveStopEvent extends TimelineEvent {
    public MoveStopEvent(long duration) {
        super();
        type = MOVE_STOP;
    }
}
