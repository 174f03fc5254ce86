/*
 * Creates a START_SLEEP entry with since set to the given time, keeping from and to, and with text
 * as a multi-line summary formatted by TimeFormatter.dateFormat.
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;

public class SleepStartEvent extends TimelineEvent {
    public long from;
    public long to;

    public SleepStartEvent(long time, long from, long to) {
        type = START_SLEEP;
        since = time;
        this.from=from;
        this.to=to;
        // Reads shared state while it is built: the place name comes from
        // ActivityDispatcher.current, which must be non-null by then, and four timestamps come
        // from Preferences by numeric key, each on its own tab-separated labelled line after a
        // leading newline.
        text = new StringBuilder()
                .append("\nCorrecting until ")
                .append(TimeFormatter.dateFormat.format(time))
                .append(" in ")
                .append(PlaceCache.nameOf(ActivityDispatcher.current.numberId))
                .append("\nlast move stop\t")
                .append(TimeFormatter.dateFormat.format(Preferences.getLong(117)))
                .append("\nlast light off\t")
                .append(TimeFormatter.dateFormat.format(Preferences.getLong(118)))
                .append("\nlast device off\t")
                .append(TimeFormatter.dateFormat.format(Preferences.getLong(121)))
                .append("\nlast phone\t")
                .append(TimeFormatter.dateFormat.format(Preferences.getLong(119)))
                .toString();

    }
}
