/*
 * Creates a NEW_PLACE entry whose text is the formatted time7 date, the PlaceCache name of place,
 * and the ActivityCache key of duration, separated by commas.
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;

import java.util.Date;

public class NewPlaceEvent extends TimelineEvent {
    public long place;
    public long duration3;
    public long time7;

    /**
     * The duration argument is stored in duration3; time7 fills only text and its own field, while
     * the inherited time stays the construction clock.
     */
    public NewPlaceEvent(long place, long duration, long time7) {
        super();
        type = NEW_PLACE;
        text = new StringBuilder()
                .append(TimeFormatter.formatDate(new Date(time7)))
                .append(", ")
                .append(PlaceCache.nameOf(place))
                .append(", ")
                .append(ActivityCache.getKey(duration))
                .toString();
        this.place = place;
        this.duration3 = duration;
        this.time7 = time7;
    }

}
