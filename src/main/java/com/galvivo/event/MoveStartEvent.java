/*
 * Creates a MOVE_START entry that keeps the activity code and the time in time6, with text from
 * Episode.moveTypeName of that code.
 */
package com.galvivo.event;

import com.galvivo.model.Episode;

public class MoveStartEvent extends TimelineEvent {
    public int activity;
    public long time6;
    public MoveStartEvent(int activity, long time) {
        super();
        type = MOVE_START;
        text = Episode.moveTypeName(activity);
        this.activity=activity;
        time6=time;
    }
}
