/*
 * Creates a CANCEL_INPUT entry whose text is the reason, ": ", then the ActivityCache key of
 * value, which it also keeps.
 */
package com.galvivo.event;

import com.galvivo.activity.ActivityCache;

import com.galvivo.util.StringUtil;

public class CancelInputEvent extends TimelineEvent {
    public long value;

    public CancelInputEvent(long value, String reason) {
        super();
        type = CANCEL_INPUT;
        text = StringUtil.newBuilder(reason,": ").append(ActivityCache.getKey(value)).toString();
        this.value = value;
    }
}
