/*
 * Logs the follow choice, has TimeslotUpdate.followLocation act on the held timeslot with a null
 * second argument, then runs the continuation action.
 */
package com.galvivo.config;

import com.galvivo.logging.LogRegistry;

class FollowRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    FollowRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {
        LogRegistry.locationInputLog.log("- follow");

        TimeslotUpdate.followLocation(timeslot, null);
        action.run();
    }
}
