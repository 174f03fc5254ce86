package com.galvivo.service;

import com.galvivo.config.MoveTracker;

/**
 * Advanced step detector
 * Analyses steps to prevent false positive detections
 */
public class StepCounter {

    // Relative steps
    private static int lastSteps = -1;
    private static int pendingSteps;

    // Number of steps between two movements
    private static final int MOVE_THRESHOLD = 10;

    /**
     * Returns true each time more than 10 pending steps accumulate, carrying the surplus forward.
     * Pending 14 returns true and leaves 4.
     */
    public static boolean countSteps(int steps){
        // Determine if steps represent actual moves or false positives

        if(lastSteps == -1 || steps <= 1) {
            // Initialisation
            lastSteps = steps;
            MoveTracker.addMoveCount(1);
        } else if(steps < lastSteps) {
            // Other edge case, probably resetting the sensor
            lastSteps = steps;
            MoveTracker.addMoveCount(1);
        } else {
            // New detected step, add number of steps from last detection
            int newSteps = steps - lastSteps;
            lastSteps = steps;
            MoveTracker.addMoveCount(newSteps);

            // Steps taken while a move type holds are never kept toward the threshold.
            if(MoveTracker.hasMoveType()) {
                // Don't store steps while in defined state
                pendingSteps = 0;
            } else {
                // Store steps while in transition phase
                pendingSteps += newSteps;
            }

            if (pendingSteps > MOVE_THRESHOLD) {
                pendingSteps -= MOVE_THRESHOLD;
                return true;
            }
        }

        return false;
    }
}
