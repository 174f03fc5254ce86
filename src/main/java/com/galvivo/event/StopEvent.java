/*
 * Creates an ST_STOP entry that keeps the integer code and shows it as decimal text.
 */
package com.galvivo.event;

public class StopEvent extends TimelineEvent {
    public int code;

    public StopEvent(int code) {
        super();
        type = ST_STOP;
        this.code = code;
        this.text = Integer.toString(code);
    }
}
