/*
 * Creates an ENTER_ACTIVITY_GUESSED entry whose text is the given time in decimal, also kept in
 * time4.
 */
package com.galvivo.event;

public class GuessedActivityEvent extends TimelineEvent {
    public long time4;

    public GuessedActivityEvent(long time) {
        super();
        type = ENTER_ACTIVITY_GUESSED;
        text = Long.toString(time);
        time4 = time;
    }

}
