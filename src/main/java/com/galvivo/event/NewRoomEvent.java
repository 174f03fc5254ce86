/*
 * Creates a NEW_ROOM entry whose text is the formatted date of time, the DataStore room name, and
 * the ActivityCache key of duration, separated by commas.
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;

import java.util.Date;

public class NewRoomEvent extends TimelineEvent {
    public long room;
    public long duration4;
    public long time8;

    /**
     * The duration argument is stored in duration4 and time in time8; the inherited time field
     * keeps the construction clock.
     */
    public NewRoomEvent(long room, long duration, long time) {
        super();
        type = NEW_ROOM;
        text = new StringBuilder()
                .append(TimeFormatter.formatDate(new Date(time)))
                .append(", ")
                .append(DataStore.getRoomName(room))
                .append(", ")
                .append(ActivityCache.getKey(duration))
                .toString();
        this.room = room;
        this.duration4 = duration;
        this.time8 = time;
    }

}
