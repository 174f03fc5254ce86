/*
 * Clears the timeslot's currentContext flag, then runs the next action, so it can be chained ahead
 * of another step.
 */
package com.galvivo.config;

class DisableRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    DisableRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {
            timeslot.currentContext = false;
            action.run();
    }
}
