/*
 * Creates a PHONE_APP entry that keeps start, end and extra, stores the duration argument in
 * duration5, and builds text from className, name and the ActivityCache key of start.
 */
package com.galvivo.event;

import com.galvivo.activity.ActivityCache;

public class PhoneAppEvent extends TimelineEvent {
    public long start;
    public long end;
    public String name;
    public long extra;
    public long duration5;

    public PhoneAppEvent(String name, long start, long end, String className, long extra, long duration) {
        super();
        type = PHONE_APP;
        this.start = start;
        this.end = end;
        // The name field holds className; the name argument appears only in text.
        this.name = className;
        this.extra = extra;
        this.duration5 = duration;
        text = className + " : " + name + " - " + ActivityCache.getKey(start);
    }
}
