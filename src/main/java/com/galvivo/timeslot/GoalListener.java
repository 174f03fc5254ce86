/*
 * Empty interface declaring no methods; GoalsList.setListener takes it as parameter.
 */
package com.galvivo.timeslot;

public interface GoalListener {
}
