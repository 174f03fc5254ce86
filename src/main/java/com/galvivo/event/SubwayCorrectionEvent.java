/*
 * Creates a KALMAN_CORRECT_SUBWAY entry whose text is Episode.moveTypeName of the correction code.
 */
package com.galvivo.event;

import com.galvivo.model.Episode;

public class SubwayCorrectionEvent extends TimelineEvent {
    public SubwayCorrectionEvent(int correction, long time) {
        super();
        type = KALMAN_CORRECT_SUBWAY;
        text = Episode.moveTypeName(correction);
    }
}
