package com.galvivo.timeslot;

/**
 * Told when the goals tracking an activity need loading.
 */
public interface GoalObserver {
    void loadGoals(long activityId);
}
