/*
 * An ACTION_USER_PRESENT entry that keeps the given time in time2 and leaves the base text as is.
 */
package com.galvivo.event;

public class UserPresentEvent extends TimelineEvent {
    public long time2;

    public UserPresentEvent(long time) {
        super();
        type = ACTION_USER_PRESENT;
        time2 = time;
    }
}
