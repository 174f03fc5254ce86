/*
 * A goal-backed card with a no-op update task. Its priority falls slightly as the goal's
 * orderCoeff grows, and equality and hashing use both the manager and the goal.
 */
package com.galvivo.assistant;

import com.galvivo.model.Goal;

public class MovementCard extends AssistantItem {
    private AssistantManager activity;
    private Goal movement;

    public MovementCard(Goal movement, AssistantManager activity, boolean cached) {
        this.activity = activity;
        this.movement = movement;
        // Stores the negation of the cached argument, unlike the other card constructors here.
        this.cached = !cached;
    }

    private MovementCard() {
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MovementCard that = (MovementCard) o;
        if (activity != null ? !activity.equals(that.activity) : that.activity != null)
            return false;
        return movement != null ? movement.equals(that.movement) : that.movement == null;
    }

    /**
     * Because hashCode includes movement, setMovement changes it, so remove a card from hash-based
     * collections before calling setMovement.
     */
    @Override
    public int hashCode() {
        int result = activity != null ? activity.hashCode() : 0;
        result = 31 * result + (movement != null ? movement.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    public Goal getMovement() {
        return movement;
    }

    public void setMovement(Goal movement) {
        this.movement = movement;
    }

    @Override
    public double getPriority() {
        // An orderCoeff below 1 counts as 1. For example, orderCoeff 25 gives 0.8 - 0.0025 =
        // 0.7975.
        double value = 0.8 - Math.max(1, movement.orderCoeff) / 10000.0;
        return value;
    }
}
