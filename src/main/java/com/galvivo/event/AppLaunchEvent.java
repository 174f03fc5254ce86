/*
 * Creates an APP_L entry whose text joins the ActivityCache key of the first argument with the
 * formatted dates of time and duration2, separated by " > " and " - ".
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.activity.ActivityCache;

import java.util.Date;

public class AppLaunchEvent extends TimelineEvent {
    public long start;
    public long end;
    public long duration6;
    public long extra;

    /**
     * Argument order differs from field order: time goes to start, duration2 goes to end, and the
     * first argument, which is used for the key, is kept in duration6.
     */
    public AppLaunchEvent(long duration, long time, long duration2, long extra) {
        super();
        type = APP_L;
        text = new StringBuilder()
                .append(ActivityCache.getKey(duration))
                .append(" > ")
                .append(TimeFormatter.formatDate(new Date(time)))
                .append(" - ")
                .append(TimeFormatter.formatDate(new Date(duration2)))
                .toString();
        start = time;
        end = duration2;
        this.duration6 = duration;
        this.extra = extra;
    }

}
