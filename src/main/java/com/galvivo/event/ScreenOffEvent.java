/*
 * An ACTION_SCREEN_OFF entry with only the base defaults besides its type.
 */
package com.galvivo.event;

public class ScreenOffEvent extends TimelineEvent {
    public ScreenOffEvent() {
        super();
        type = ACTION_SCREEN_OFF;
    }
}
