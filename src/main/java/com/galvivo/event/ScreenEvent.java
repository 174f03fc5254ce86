package com.galvivo.event;

/**
 * Entry typed GALVIVO_SCREEN, carrying nothing beyond the construction defaults.
 */
public class ScreenEvent extends TimelineEvent {
    public ScreenEvent() {
        super();
        this.type = GALVIVO_SCREEN;
    }
}
