/*
 * An inactive PERFORMANCE entry carrying a message as text, plus its duration, which describe
 * appends only when positive.
 */
package com.galvivo.event;

public class PerformanceEvent extends TimelineEvent {
    public PerformanceEvent(String message, long duration) {
        super();
        type = PERFORMANCE;
        active = false;
        text = message;
        this.duration = duration;
    }
}
