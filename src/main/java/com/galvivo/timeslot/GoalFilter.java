/*
 * Empty interface declaring no methods, so any class can implement it.
 */
package com.galvivo.timeslot;

public interface GoalFilter {
}
