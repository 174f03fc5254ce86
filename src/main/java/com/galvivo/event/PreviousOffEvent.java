/*
 * Creates an EVENT_PREVIOUS_OFF entry with since set to the given time and text "off for " plus
 * the formatted time from then to now.
 */
package com.galvivo.event;

import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.LogRegistry;

import com.galvivo.util.StringUtil;

public class PreviousOffEvent extends TimelineEvent {
    public PreviousOffEvent(long time) {
        super();
        type = EVENT_PREVIOUS_OFF;
        since = time;
        text = StringUtil.newBuilder("off for ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - time, false)).toString();
        // Logs the text to startStopLog as a side effect each time one of these is constructed.
        LogRegistry.startStopLog.log(text);
    }
}
