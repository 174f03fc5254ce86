/*
 * Creates an EVENT_CONTACT entry whose text joins the ActivityCache key of the first argument with
 * the formatted dates of time and duration2.
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.activity.ActivityCache;

import java.util.Date;

public class ContactEvent extends TimelineEvent {
    public long start;
    public long end;
    public long duration2;
    public long extra;

    /**
     * Argument order differs from field order: time goes to start, the duration2 argument goes to
     * end, and the first argument is kept in the field named duration2.
     */
    public ContactEvent(long duration, long time, long duration2, long extra) {
        super();
        type = EVENT_CONTACT;
        text = new StringBuilder()
                .append(ActivityCache.getKey(duration))
                .append(" > ")
                .append(TimeFormatter.formatDate(new Date(time)))
                .append(" - ")
                .append(TimeFormatter.formatDate(new Date(duration2)))
                .toString();
        start = time;
        end = duration2;
        this.duration2 = duration;
        this.extra = extra;
    }

}
