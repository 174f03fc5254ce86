/*
 * A LIGHT_OFF entry whose text is the lux reading as produced by Float.toString.
 */
package com.galvivo.event;

public class LightOffEvent extends TimelineEvent {
    public LightOffEvent(float lux) {
        super();
        type = LIGHT_OFF;
        this.text = Float.toString(lux);
    }
}
