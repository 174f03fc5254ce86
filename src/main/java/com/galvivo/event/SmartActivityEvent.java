/*
 * Creates an ENTER_ACTIVITY_SMART entry whose text is mode, ": ", then the ActivityCache key of
 * time, which is kept in time5.
 */
package com.galvivo.event;

import com.galvivo.activity.ActivityCache;

import com.galvivo.util.StringUtil;

public class SmartActivityEvent extends TimelineEvent {
    public long time5;

    public SmartActivityEvent(long time, String mode) {
        super();
        type = ENTER_ACTIVITY_SMART;
        text = StringUtil.newBuilder(mode,": ").append(ActivityCache.getKey(time)).toString();
        time5 = time;
    }

}
