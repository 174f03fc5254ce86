/*
 * Records an app component span as a COMP_APP entry, keeping start, end and label, with text built
 * from label, name and the ActivityCache key of start.
 */
package com.galvivo.event;

import com.galvivo.activity.ActivityCache;

public class AppComponentEvent extends TimelineEvent {
    public long start;
    public long end;
    public String label;

    public AppComponentEvent(String name, long start, long end, String label) {
        super();
        this.start = start;
        this.end = end;
        this.label = label;
        text = label + " : " + name + " - " + ActivityCache.getKey(start);
        type = COMP_APP;
    }
}
