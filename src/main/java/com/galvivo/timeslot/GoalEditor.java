/*
 * Stages edits to a Goal: the constructor recalculates the goal, links itself as goal.editor and
 * copies the goal's fields into public working fields that callers change freely. save writes them
 * back, adds a new goal to GoalsList, persists it through DataStore and fires GOAL_ADDED or
 * GOAL_UPDATED on a shared ChangeNotifier, while delete removes it and fires GOAL_DELETED. A
 * databaseId of 0 marks a goal not yet stored, and refresh, delete, hasChanges and save all branch
 * on it.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.data.dao.GoalsDb;
import com.galvivo.state.ChangeNotifier;
import com.galvivo.model.Goal;
import com.galvivo.core.GeneralUtils;

public class GoalEditor {

    public int type;
    public String name;
    public long activityId;
    public long categoryId;
    public long amount;
    public int frequency;
    public int timeframe;
    public boolean enabled;
    public int threshold;
    public int lowerBound;
    public int upperBound;
    public int priority;
    public boolean ready;
    public boolean dirty;
    private Goal goal;
    public boolean more;
    private static ChangeNotifier events;


    /**
     * Recalculates this goal before copying. Some fields swap names: timeframe takes
     * goal.frequency, frequency takes goal.historyLength, and threshold, lowerBound, upperBound
     * and priority take the four notification fields, all mapped back the same way in save.
     */
    public GoalEditor(Goal goal) {
        this.goal = goal;
        GoalsList.checkAndCalculateAll(false, this.goal.databaseId);
        this.goal.editor = this;
        type = this.goal.type;
        name = this.goal.name;
        activityId = this.goal.activityId;
        categoryId = this.goal.categoryId;
        more = this.goal.more;
        amount = this.goal.targetDurationMs;
        timeframe = this.goal.frequency;
        frequency = this.goal.historyLength;
        enabled = this.goal.enabled;
        threshold = this.goal.notificationMode;
        lowerBound = this.goal.notificationFrequency;
        upperBound = this.goal.notificationMinutes;
        priority = this.goal.notificationDays;
    }

    /**
     * Lazily creates one ChangeNotifier shared by every editor; being static synchronized,
     * concurrent first calls get the same instance.
     */
    public synchronized static ChangeNotifier getEventBus() {
        if (events == null) {
            events = new ChangeNotifier();
        }
        return events;
    }

    /**
     * An unstored goal has nothing to recalculate, so it is discarded; a stored one is
     * recalculated by its id alone.
     */
    public void refresh() {
        if (goal.databaseId == 0) {
            delete();
        } else {
            GoalsList.checkAndCalculateAll(false, goal.databaseId);
        }
    }

    /**
     * Removal from the list and the database happens only for stored goals, but the deleted flag
     * is set either way.
     */
    public void delete() {
        if (goal.databaseId != 0) {
            GoalsList.getGoals().remove(goal);
            GoalsDb.getInstance().removeGoal(goal.databaseId);
        }
        goal.deleted = true;
        // Runs after the removals; any goal that DataStore.getPlaces still returns with an
        // unlisted id is added back, then a throttled recalculation follows.
        GoalsList.loadMissingGoals();

        if (goal.databaseId != 0) {
            getEventBus().fireObjectChange("GOAL_DELETED", null, goal.databaseId);
        }
    }

    /**
     * Compares only the four notification settings; an unstored goal always reports false, and
     * edits to name, amount or other fields are not counted.
     */
    public boolean hasChanges() {
        return (
                goal.databaseId != 0 &&
                        (
                                threshold != goal.notificationMode
                                        || lowerBound != goal.notificationFrequency
                                        || upperBound != goal.notificationMinutes
                                        || priority != goal.notificationDays
                        )
        );
    }

    public boolean save() {
        // An amount of 0 is refused; a negative amount passes here and is stored as 0 by the
        // Math.max below.
        if (amount == 0) {
            return false;
        }
        boolean isnew = false;
        // type 2: activity goal, type 3: category goal
        if (type == 3 || type == 2) {
            enabled = true;
            if (type == 2) {
                name = ActivityCache.getKey(activityId);
            }
            if (type == 3) {
                name = DataStore.getCategoryName(categoryId);
            }
        }
        // Names compare ignoring case, so a case-only rename alone writes nothing; databaseId 0
        // always forces the write. When nothing differs, save still returns true.
        if (type != goal.type || !GeneralUtils.sameTextIgnoreCase(name, goal.name) || activityId != goal.activityId ||
                categoryId != goal.categoryId || more != goal.more || amount != goal.targetDurationMs
                || timeframe != goal.frequency || frequency != goal.historyLength || enabled != goal.enabled
                || threshold != goal.notificationMode || lowerBound != goal.notificationFrequency
                || upperBound != goal.notificationMinutes || priority != goal.notificationDays
                || goal.databaseId == 0) {
            if (goal.databaseId == 0) {
                isnew = true;
                // A new goal joins the shared list before its fields are filled in.
                GoalsList.add(goal);
            }
            goal.type = type;
            goal.name = name;
            goal.activityId = activityId;
            goal.categoryId = categoryId;
            goal.more = more;
            goal.targetDurationMs = Math.max(amount, 0);
            goal.frequency = timeframe;
            goal.historyLength = frequency;
            goal.enabled = enabled;
            goal.notificationMode = threshold;
            goal.notificationFrequency = lowerBound;
            goal.notificationMinutes = upperBound;
            // Values at or below 0 or above 127 become 127: for example, 0 or 200 give 127, while
            // 5 stays 5.
            goal.notificationDays = priority <= 0 || priority > 127 ? 127 : priority;
            goal.toCalculate = true;
            // Only goals tied to an activity or category are persisted, recalculated and
            // announced; others keep the new values in memory only.
            if (goal.activityId != 0 || goal.categoryId != 0) {
                DataStore.savePlace(goal);
                // The event carries this lookup result, which is null if no listed goal has the id
                // present after savePlace.
                Goal g = GoalsList.findById(goal.databaseId);
                GoalsList.checkAndCalculateAll(false, goal.databaseId);
                if (isnew) {
                    getEventBus().fireObjectChange("GOAL_ADDED", null, g);
                } else {
                    getEventBus().fireObjectChange("GOAL_UPDATED", null, g);
                }
            }
        }
        return true;
    }

}
