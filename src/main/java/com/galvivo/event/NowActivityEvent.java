/*
 * Creates an ENTER_ACTIVITY_NOW entry spanning now to time, with sequenceId kept in sequence2
 * beside the inherited sequence.
 */
package com.galvivo.event;

import com.galvivo.activity.ActivityCache;

public class NowActivityEvent extends TimelineEvent {

    public long start;
    public long end;
    public long sequence2;

    public NowActivityEvent(long now, long time, long sequenceId) {
        type = ENTER_ACTIVITY_NOW;
        text = ActivityCache.getKey(now);
        // When time is 0 the text is just the key of now; any other time appends " - " and the key
        // of time.
        if(time != 0) {
            text += " - "+ActivityCache.getKey(time);
        }
        start = now;
        end = time;
        sequence2 = sequenceId;
    }
}
