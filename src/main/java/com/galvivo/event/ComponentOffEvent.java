/*
 * A COMP_OFF entry whose text is simply the given name.
 */
package com.galvivo.event;

public class ComponentOffEvent extends TimelineEvent {
    public ComponentOffEvent(String name) {
        super();
        type = COMP_OFF;
        text = name;
    }
}
