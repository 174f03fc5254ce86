/*
 * Plain holder of three Episode references, ranked primary, secondary and tertiary, with no logic.
 */
package com.galvivo.timeslot;

import com.galvivo.model.Episode;

public class GoalBundle {
    public Episode primary;
    public Episode secondary;
    public Episode tertiary;
}
